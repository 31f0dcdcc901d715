/*
 * Holds the column names DBHelper uses to build its tables and queries; protected static access
 * lets classes in this package, such as DBHelper, read them without an instance.
 */
package com.elrenex.repairshop.util;

public class DBHelperConst {

    // Common column names
    protected static final String KEY_ID = "id";
    protected static final String KEY_USER_ID = "userId";
    protected static final String KEY_CREATED_AT = "created_at";
    protected static final String KEY_NOTIFICATION_ID = "notificationId";
    protected static final String KEY_READ_STATUS = "readStatus";
    protected static final String KEY_FRIEND_ID = "friendId";
    protected static final String KEY_COUNTER = "counter";
    protected static final String KEY_NEED_ID = "needId";

    protected static final String KEY_EMAIL = "email";
    protected static final String KEY_PASSWORD = "password";


}
