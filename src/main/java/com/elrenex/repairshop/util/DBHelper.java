/*
 * Keeps a local SQLite store of per-user counters. Notification and need rows carry a read status,
 * and chat rows carry a message counter per friend. Member rows with email and password share the
 * notification table. Most public methods follow one pattern: get the database, run a
 * parameterised query keyed by userId plus a second id, map the rows into a model's list or its
 * output and outputMsg fields, then close the connection. Upserts look a row up first and then
 * insert or update depending on whether the cursor found one, because the tables hold no
 * uniqueness constraint of their own.
 */
package com.elrenex.repairshop.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.model.LoginModel;
import com.elrenex.repairshop.model.NeedModel;
import com.elrenex.repairshop.model.NotificationModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * SQLite helper keeping per-user notification, chat and need rows; upserts and deletes are keyed by
 * userId plus a second id column.
 */
public class DBHelper extends SQLiteOpenHelper {
 
    // Database Version
    private static final int DATABASE_VERSION = 5;

    // Database Name
    private static final String DATABASE_NAME = "mobjee_DB";

    // Table Names
    private static final String TABLE_NOTIFICATION = "notification";
    private static final String TABLE_CHAT = "chat";
    private static final String TABLE_NEED = "need";


    // Table Create Statements
    private static final String CREATE_NOTIFICATION =
            "CREATE TABLE IF NOT EXISTS " +TABLE_NOTIFICATION + "("
            +DBHelperConst.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            +DBHelperConst.KEY_USER_ID + " TEXT,"
            +DBHelperConst.KEY_NOTIFICATION_ID + " TEXT,"
            +DBHelperConst.KEY_READ_STATUS+" INTEGER,"
            +DBHelperConst.KEY_EMAIL + " TEXT,"
            +DBHelperConst.KEY_PASSWORD + " TEXT,"
            +DBHelperConst.KEY_CREATED_AT + " DATETIME" +")";


    /**
     * Chat rows hold one counter per userId and friendId pair; only the lookup in
     * insertChatCounter keeps that pair unique, since the table has no unique constraint.
     */
    private static final String CREATE_CHAT =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT + "("
            +DBHelperConst.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            +DBHelperConst.KEY_USER_ID + " TEXT,"
            +DBHelperConst.KEY_FRIEND_ID + " TEXT,"
            +DBHelperConst.KEY_COUNTER +" INTEGER,"
            +DBHelperConst.KEY_CREATED_AT + " DATETIME" + ")";


    /**
     * Need rows mirror the notification read-status columns without email and password, and only
     * the three need methods below read or write this table.
     */
    private static final String CREATE_NEED =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NEED + "("
            +DBHelperConst.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            +DBHelperConst.KEY_USER_ID + " TEXT,"
            +DBHelperConst.KEY_NEED_ID + " TEXT,"
            +DBHelperConst.KEY_READ_STATUS+" INTEGER,"
            +DBHelperConst.KEY_CREATED_AT + " DATETIME" + ")";



    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the writable database here makes onCreate or onUpgrade run as soon as the helper
        // is constructed, not on the first query; the returned handle is not kept, and later
        // methods fetch it again.
        this.getWritableDatabase();
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so running it over tables that already exist leaves
        // them and their rows untouched.
        db.execSQL(CREATE_NOTIFICATION);
        db.execSQL(CREATE_CHAT);
        db.execSQL(CREATE_NEED);

    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change that reaches here drops all three tables, so every stored counter and
        // member row is lost when DATABASE_VERSION is raised, for example from 4 to 5.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEED);


        // Rebuilds the now empty tables with the current schema so the helper is usable right
        // after the upgrade.
        onCreate(db);
    }

    /**
     * Closes the shared connection; the next getReadableDatabase call reopens it, so most methods
     * below end by calling this (deleteNewMember and memberLogin do not).
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if(db!=null && db.isOpen())
            db.close();
    }
    /**
     * Builds the created_at text as local time in year-month-day hour:minute:second form, made
     * fresh on each call so every write stamps its own moment.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Upserts the read status of one notification for one user; on update, every column in values,
     * including a fresh created_at, replaces the stored one.
     */
    public void insertNotificationCounter(String userId, String notificationId, int readStatus) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? AND " +DBHelperConst.KEY_NOTIFICATION_ID + " = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(notificationId)});
        ContentValues values = new ContentValues();
        values.put(DBHelperConst.KEY_USER_ID, userId);
        values.put(DBHelperConst.KEY_NOTIFICATION_ID, notificationId);
        values.put(DBHelperConst.KEY_READ_STATUS, readStatus);
        values.put(DBHelperConst.KEY_CREATED_AT, getDateTime());
        // No matching row means this is the first call for the pair, so a row is created; later
        // calls for the same pair take the update branch.
        if (!c.moveToFirst()) {
            db.insert(TABLE_NOTIFICATION, null, values);
        }else{
            String strFilter = DBHelperConst.KEY_USER_ID + " = ? AND " + DBHelperConst.KEY_NOTIFICATION_ID + " = ?";
            // The update filter repeats the lookup keys, so if several rows share the pair, all of
            // them receive the new readStatus.
            db.update(TABLE_NOTIFICATION, values, strFilter, new String[]{userId,notificationId});

        }
        c.close();
        closeDB();
    }

    /**
     * Same upsert as insertNotificationCounter, keyed by userId and needId against the need table.
     */
    public void insertNeedCounter(String userId, String needId, int readStatus) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NEED + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? AND " +DBHelperConst.KEY_NEED_ID + " = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(needId)});
        ContentValues values = new ContentValues();
        values.put(DBHelperConst.KEY_USER_ID, userId);
        values.put(DBHelperConst.KEY_NEED_ID, needId);
        values.put(DBHelperConst.KEY_READ_STATUS, readStatus);
        values.put(DBHelperConst.KEY_CREATED_AT, getDateTime());
        if (!c.moveToFirst()) {
            db.insert(TABLE_NEED, null, values);
        }else{
            String strFilter = DBHelperConst.KEY_USER_ID + " = ? AND " + DBHelperConst.KEY_NEED_ID + " = ?";
            db.update(TABLE_NEED, values, strFilter, new String[]{userId,needId});

        }
        c.close();
        closeDB();
    }

    /**
     * Counts unread chat messages per friend: the first call stores counter as passed, and each
     * later call for the same userId and friendId adds one whatever counter is given. For example,
     * calls with counter 1 and then 5 leave the stored value at 2.
     */
    public void insertChatCounter(String userId, String friendId, int counter) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CHAT + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? AND " +DBHelperConst.KEY_FRIEND_ID  + " = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(friendId)});
        ContentValues values = new ContentValues();
        values.put(DBHelperConst.KEY_USER_ID, userId);
        values.put(DBHelperConst.KEY_FRIEND_ID, friendId);
        values.put(DBHelperConst.KEY_COUNTER, counter);
        values.put(DBHelperConst.KEY_CREATED_AT, getDateTime());
        if (!c.moveToFirst()) {
            // created_at is only written by this insert; the increment branch below leaves it
            // unchanged.
            db.insert(TABLE_CHAT, null, values);
        }else{
            // Existing row: bump the counter instead of overwriting it
            db.execSQL("UPDATE " + TABLE_CHAT+ " SET "+DBHelperConst.KEY_COUNTER+" = "+DBHelperConst.KEY_COUNTER +
                    " +1 WHERE "+DBHelperConst.KEY_USER_ID+"=? AND " +
                    ""+DBHelperConst.KEY_FRIEND_ID+"=?",
                    new Object[]{String.valueOf(userId), String.valueOf(friendId)});

        }
        c.close();
        closeDB();
    }

    /**
     * Removes one notification's counter row and returns true only when exactly one row was
     * deleted, so no match gives false, and so does a duplicated pair even though both rows are
     * removed.
     */
    public Boolean deleteNotificationCounter(String userId, String notificationId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strFilter = DBHelperConst.KEY_USER_ID + " = ? AND " + DBHelperConst.KEY_NOTIFICATION_ID + " = ?";
        int ii = db.delete(TABLE_NOTIFICATION, strFilter, new String[]{userId,notificationId});
        closeDB();
        if (ii==1) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Need-table counterpart of deleteNotificationCounter, with the same exactly-one-row rule for
     * its result.
     */
    public Boolean deleteNeedCounter(String userId, String needId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strFilter = DBHelperConst.KEY_USER_ID + " = ? AND " + DBHelperConst.KEY_NEED_ID + " = ?";
        int ii = db.delete(TABLE_NEED, strFilter, new String[]{userId,needId});
        closeDB();
        if (ii==1) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Deleting the row resets the friend's count, so the next insertChatCounter starts again from
     * the counter it passes.
     */
    public Boolean deleteChatCounter(String userId, String friendId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strFilter = DBHelperConst.KEY_USER_ID + " = ? AND " + DBHelperConst.KEY_FRIEND_ID + " = ?";
        int ii = db.delete(TABLE_CHAT, strFilter, new String[]{userId, friendId});
        closeDB();
        if (ii == 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Lists the user's notification rows newest first by the autoincrement id, not by created_at.
     */
    public NotificationModel getNotificationList(String userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? ORDER BY " + DBHelperConst.KEY_ID + " DESC";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
        NotificationModel emp = new NotificationModel();
        // The list is set before the branch, so on failure callers still get an empty list rather
        // than null.
        emp.setList(new ArrayList<NotificationModel>());
        if (c.moveToFirst()) {
            emp.setOutput("success");

            do {
                NotificationModel empObj = new NotificationModel();

                // Only notificationId and readStatus are copied; member rows written by
                // addNewMember share this table and user, so they appear here with a null
                // notificationId.
                empObj.setNotificationId(c.getString(c.getColumnIndex(DBHelperConst.KEY_NOTIFICATION_ID)));
                empObj.setReadStatus(c.getInt(c.getColumnIndex(DBHelperConst.KEY_READ_STATUS)));
                emp.getList().add(empObj);
            } while (c.moveToNext());
        } else {
            emp.setOutput("failure");
            emp.setOutputMsg("No record found");
        }
        c.close();
        closeDB();
        return emp;
    }

    /**
     * Same mapping as getNotificationList over the need table, copying needId and readStatus.
     */
    public NeedModel getNeedList(String userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NEED + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? ORDER BY " + DBHelperConst.KEY_ID + " DESC";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
        NeedModel emp = new NeedModel();
        emp.setList(new ArrayList<NeedModel>());
        if (c.moveToFirst()) {
            emp.setOutput("success");

            do {
                NeedModel empObj = new NeedModel();

                empObj.setNeedId(c.getString(c.getColumnIndex(DBHelperConst.KEY_NEED_ID)));
                empObj.setReadStatus(c.getInt(c.getColumnIndex(DBHelperConst.KEY_READ_STATUS)));
                emp.getList().add(empObj);
            } while (c.moveToNext());
        } else {
            emp.setOutput("failure");
            emp.setOutputMsg("No record found");
        }
        c.close();
        closeDB();
        return emp;
    }


    /**
     * Returns one entry per friend with that friend's current counter, newest row first.
     */
    public ChatListModel getChatList(String userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CHAT + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? ORDER BY " + DBHelperConst.KEY_ID + " DESC";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
        ChatListModel emp = new ChatListModel();
        emp.setList(new ArrayList<ChatListModel>());
        if (c.moveToFirst()) {
            emp.setOutput("success");
            do {
                ChatListModel empObj = new ChatListModel();

                // The stored friendId reaches callers as the receiver id.
                empObj.setReceiverId(c.getString(c.getColumnIndex(DBHelperConst.KEY_FRIEND_ID)));
                empObj.setCounter(c.getInt(c.getColumnIndex(DBHelperConst.KEY_COUNTER)));
                emp.getList().add(empObj);
            } while (c.moveToNext());
        } else {
            emp.setOutput("failure");
            emp.setOutputMsg("No record found");
        }
        c.close();
        closeDB();
        return emp;
    }

    /**
     * Returns how many friends have a chat row for the current user, not the sum of their
     * counters: two friends with counters 3 and 1 give 2.
     */
    public int getChatCounter(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CHAT + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? ORDER BY " + DBHelperConst.KEY_ID + " DESC";
        // Unlike the other queries, this one reads the user id through AppUser from the given
        // context instead of taking it as an argument.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(AppUser.getUserId(context))});
        int count=c.getCount();
        c.close();
        closeDB();
        return count;
    }


    /**
     * Writes email and password into the notification table, in its email and password columns.
     */
    public LoginModel addNewMember(String id, LoginModel emp) {
        // A null model returns a fresh failure result without opening the database.
        if (emp == null) {
            LoginModel empObj = new LoginModel();
            empObj.setOutput("failure");
            empObj.setOutputMsg("Member detail doesn't exist");
            return empObj;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? AND " + DBHelperConst.KEY_PASSWORD + " = ?";
        // A member counts as existing only when both userId and password match, so the same userId
        // with a different password passes this check and gets a second row.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(emp.getPassword())});
        if (!(c.moveToFirst())) {
            ContentValues values = new ContentValues();
            values.put(DBHelperConst.KEY_USER_ID, id);
            values.put(DBHelperConst.KEY_EMAIL, emp.getEmail());
            values.put(DBHelperConst.KEY_PASSWORD, emp.getPassword());
            values.put(DBHelperConst.KEY_CREATED_AT, getDateTime());

            // The new row leaves notificationId and readStatus unset; insert returns -1 on error,
            // and that value is copied into the id below unchanged.
            long rowId = db.insert(TABLE_NOTIFICATION, null, values);

            emp.setOutput("success");
            emp.setOutputMsg("Record Inserted");
            emp.setId(String.valueOf(rowId));
            c.close();
            closeDB();
            return emp;
        } else {
            emp.setOutput("failure");
            emp.setOutputMsg("Member mobile already exist");
            c.close();
            closeDB();
            return emp;
        }
    }

    /**
     * Rewrites a member row found by its row id, reading that id from emp.getId() and storing the
     * id argument as the userId.
     */
    public LoginModel updateNewMember(String id, LoginModel emp) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION + " WHERE "
                + DBHelperConst.KEY_ID + " = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emp.getId())});
        if (c.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(DBHelperConst.KEY_USER_ID, id);
            values.put(DBHelperConst.KEY_EMAIL, emp.getEmail());
            values.put(DBHelperConst.KEY_PASSWORD, emp.getPassword());
            values.put(DBHelperConst.KEY_CREATED_AT, getDateTime());
            // The lookup uses only the row id, while the update also requires userId to match, so
            // the output is success whenever the id exists, whether or not a row changed.
            String strFilter = DBHelperConst.KEY_ID + " = ? AND " + DBHelperConst.KEY_USER_ID + " = ?";
            db.update(TABLE_NOTIFICATION, values, strFilter, new String[]{emp.getId(),id});
            emp.setOutput("success");
            emp.setOutputMsg("Record Updated");
            c.close();
            closeDB();
        } else {
            emp.setOutput("failure");
            emp.setOutputMsg("Employee does not exist");
            c.close();
            closeDB();
        }
        return emp;
    }

    /**
     * Returns every notification-table row for the user, newest first, so notification counter
     * rows also come back, with null email and password.
     */
    public LoginModel getAllNewMember(String empId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? ORDER BY " + DBHelperConst.KEY_ID + " DESC";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(empId)});
        LoginModel emp = new LoginModel();
        emp.setList(new ArrayList<LoginModel>());
        if (c.moveToFirst()) {
            emp.setOutput("success");
            do {
                LoginModel empObj = new LoginModel();
                // The autoincrement id is read as text to match the String ids that
                // updateNewMember and deleteNewMember take.
                empObj.setId(c.getString(c.getColumnIndex(DBHelperConst.KEY_ID)));
                empObj.setUserId(c.getString(c.getColumnIndex(DBHelperConst.KEY_USER_ID)));
                empObj.setEmail(c.getString(c.getColumnIndex(DBHelperConst.KEY_EMAIL)));
                empObj.setPassword(c.getString(c.getColumnIndex(DBHelperConst.KEY_PASSWORD)));
                empObj.setCreatedAt(c.getString(c.getColumnIndex(DBHelperConst.KEY_CREATED_AT)));
                emp.getList().add(empObj);
            } while (c.moveToNext());
        } else {
            emp.setOutput("failure");
            emp.setOutputMsg("No record found");
        }
        c.close();
        closeDB();
        return emp;
    }


    /**
     * Leaves the database open afterwards; success means exactly one row was deleted.
     */
    public LoginModel deleteNewMember(String empId, String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        LoginModel empObj = new LoginModel();
        String strFilter = DBHelperConst.KEY_ID + " = ? AND " + DBHelperConst.KEY_USER_ID + " = ?";
        // The bind order follows the filter, row id first and user id second, which is the reverse
        // of the parameter order.
        int ii = db.delete(TABLE_NOTIFICATION, strFilter, new String[]{id,empId});
        if (ii==1) {
            empObj.setOutput("success");
            empObj.setOutputMsg("Record deleted successful");
        }else{
            empObj.setOutput("failure");
            empObj.setOutputMsg("No record found");
        }
        return empObj;
    }


    /**
     * Checks credentials by matching userId and password in the notification table and, on
     * success, copies the fields of the first row the cursor returns.
     */
    public LoginModel memberLogin(String empId, String password) {
        SQLiteDatabase db = this.getReadableDatabase();
        LoginModel emp = new LoginModel();
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION + " WHERE "
                + DBHelperConst.KEY_USER_ID + " = ? AND " + DBHelperConst.KEY_PASSWORD + " = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(empId), String.valueOf(password)});
        if (c.moveToFirst()) {
            emp.setOutput("success");
            emp.setId(c.getString(c.getColumnIndex(DBHelperConst.KEY_ID)));
            emp.setUserId(c.getString(c.getColumnIndex(DBHelperConst.KEY_USER_ID)));
            emp.setEmail(c.getString(c.getColumnIndex(DBHelperConst.KEY_EMAIL)));
            emp.setPassword(c.getString(c.getColumnIndex(DBHelperConst.KEY_PASSWORD)));
            emp.setCreatedAt(c.getString(c.getColumnIndex(DBHelperConst.KEY_CREATED_AT)));
        } else {
            emp.setOutput("failure");
            emp.setOutputMsg("Login credentials doesn't match");
        }
        c.close();
        return emp;
    }

}
