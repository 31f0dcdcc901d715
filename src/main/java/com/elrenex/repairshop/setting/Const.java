/*
 * Holds the shared keys and text used across the app: integer keys that select a color, theme or
 * dimension setting, fixed status and message strings, and helpers that build notification titles,
 * bodies and ticker text from a sender and message text. Screens such as DimensSetting pass the
 * integer keys on as a setting type, and Circulars and Claims compare a result's output with
 * SUCCESS and FAILURE to choose what to show.
 */
package com.elrenex.repairshop.setting;

public class Const {

    public static final int COLOR_STATUS_BAR = 1;
    public static final int COLOR_ACTION_BAR = 2;
    public static final int THEME_DARK = 3;
    public static final int THEME_LIGHT = 4;
    public static final int COLOR_SIDEMENU_ICON = 5;
    public static final int COLOR_SIDEMENU_TEXT = 6;
    public static final int COLOR_SIDEMENU_DIVIDER = 7;
    public static final int COLOR_DIALOG_DETAIL = 8;
    public static final int COLOR_DIALOG_BTN_ACTION = 9;
    public static final int COLOR_DIALOG_BTN_NORMAL = 10;



    /**
     * Dimension keys sit above the color and theme keys; DimensSetting stores each one as a row's
     * type and also passes it to AppConfig.getAppDimens to read that row's size.
     */
    public static final int DIMEN_MENU_PROFILE = 12;
    public static final int DIMEN_MENU_LIST = 13;
    public static final int DIMEN_DIALOG = 14;
    public static final String EMAIL_ID = "info@company.example";

    /**
     * Circulars and Claims compare a result's getOutput() with these two values; any other output
     * value leads to the retry dialog instead.
     */
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String COMPLETE = "complete";
    public static final String NO_RECORD_FOUND = "No record found";
    public static final String RECORD_ALREADY_EXISTS = "Record already exists";
    public static final String RECORD_NOT_EXISTS = "Record not exists";
    public static final String RECORD_INSERTED = "Record Inserted";
    public static final String RECORD_UPDATED = "Record Updated";
    public static final String RECORD_DELETED_SUCCESSFUL = "Record deleted successful";


    public static final String REPLIED_CHAT = "chat_replied";
    public static final String REPLIED_NOTIFICATION ="noti_replied";
    public static final String SUBMIT = "Submit";
    public static final long BUTTON_PROGRESS_TIME = 500;
    public static final String SEND_PHOTO = "Sent a Photo";
    public static final String SEND_LOCATION = "Sent a Location";


    public static final String FROM = "from";
    /**
     * Read state is kept as an int flag: 0 for not read, 1 for read.
     */
    public static final int NOT_READED = 0;
    public static final int READED = 1;


    /**
     * Builds the title from the sender and the searched text, e.g. from "Ann" and textMsg "pump"
     * give "Ann has searched keyword : pump".
     */
    public static String getStatusTitle(String user, String from, String textMsg) {
        return from + " has searched keyword : " + textMsg;
    }

    public static String getStatusTitleForChat(String from) {
        return from + " is saying";
    }

    public static String getStatusTitleForNotification(String from, String notiMassage) {
        return from + " is replying for keyword :"+ notiMassage;
    }

    public static String sendBulkMessage() {
        return "Notification send successful.";
    }

    /**
     * Returns the body text exactly as given.
     */
    public static String getStatusBody(String data) {
        return data;
    }
    public static String getStatusBodyForChat(String data) {
        return data;
    }

    public static String getStatusNotification(String user, String text) {
        return user + " searched " + text;
    }
    /**
     * Joins the sender and the text, e.g. sender "Ann" and text "hi" give "Ann is saying : hi".
     */
    public static String getStatusNotificationForChat(String from, String sender, String user, String text) {
        return sender + " is saying : " + text;
    }
    public static String getStatusNotificationForNotif(String from, String sender, String user, String text) {
        return sender + " is replying : " + text;
    }

    /**
     * Returns a CharSequence so the result can be used where ticker text is expected.
     */
    public static CharSequence getTikerNotification(String user) {
        return user+" responding to your search request";
    }
}
