/*
 * Keeps a second, simpler notification store in the separate database file mobjee, opened through
 * the Activity when the manager is built and held in one field for the object's life. Methods run
 * raw SQL on that handle, and only CloseDB closes it. The notification logic mirrors DBHelper, but
 * its rows have no id or timestamp columns.
 */
package com.elrenex.repairshop.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrenex.repairshop.model.NotificationModel;

import java.util.ArrayList;

public class DBManager {

    Activity act;

    SQLiteDatabase db;

    /**
     * Returns a new manager on every call, and each one opens its own handle.
     */
    public static DBManager newIsntance(Activity act){
        return new DBManager(act);
    }

    public DBManager(Activity act){
        this.act=act;
        CreateDataBase();
    }

    public void CreateDataBase() {
        db=act.openOrCreateDatabase("mobjee", Context.MODE_PRIVATE, null);
        // These tables have no key column, so rows are told apart only by userId together with
        // notificationId or chatId.
        db.execSQL("CREATE TABLE IF NOT EXISTS notification(userId VARCHAR, notificationId VARCHAR,readStatus INT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS chat(userId VARCHAR, chatId VARCHAR,counter INT);");
    }

    public void insertNotificationCounter(String userId,String notificationId,int readStatus) {
        Cursor c=db.rawQuery("SELECT * FROM notification WHERE userId=? AND notificationId=?", new String[]{String.valueOf(userId), String.valueOf(notificationId)});
        if (!c.moveToFirst()) {
            // readStatus is bound as text, and the INT column's affinity stores numeric text such
            // as 1 as the integer 1.
            db.execSQL("INSERT INTO notification ('userId','notificationId','readStatus') VALUES(?,?,?);", new Object[]{String.valueOf(userId), String.valueOf(notificationId), String.valueOf(readStatus)});
        }else{
            db.execSQL("UPDATE notification SET readStatus=? WHERE userId=? AND notificationId=?", new Object[]{String.valueOf(readStatus), String.valueOf(userId), String.valueOf(notificationId)});

        }
        c.close();
    }

    /**
     * Deletes every row for the pair and returns true when at least one existed beforehand, false
     * otherwise.
     */
    public Boolean deleteNotificationCounter(String userId,String notificationId) {
        Cursor c=db.rawQuery("SELECT * FROM notification WHERE userId=? AND notificationId=?", new String[]{String.valueOf(userId), String.valueOf(notificationId)});
        if (c.moveToFirst()) {
            c.close();
            db.execSQL("DELETE FROM notification WHERE userId=? AND notificationId=?", new Object[]{String.valueOf(userId), String.valueOf(notificationId)});
            return true;
        }
            c.close();
            return false;
    }


    public NotificationModel getNotificationList(String userId) {
        NotificationModel emp = new NotificationModel();
        Cursor c = db.rawQuery("SELECT * FROM notification WHERE userId=?", new String[]{String.valueOf(userId)});
        // getCount does not move the cursor, so the loop below still starts before the first row
        // and moveToNext visits each row once.
        if (c.getCount() == 0) {
            emp.setOutput("failure");
            emp.setOutputMsg("No record found");
            if(!c.isClosed())c.close();
            return emp;
        }
        emp.setOutput("success");
        emp.setList(new ArrayList<NotificationModel>());
        while (c.moveToNext()) {
            NotificationModel empObj = new NotificationModel();
            // Columns are read by position, which relies on the CREATE order userId,
            // notificationId, readStatus.
            empObj.setNotificationId(c.getString(1));
            empObj.setReadStatus(c.getInt(2));
            emp.getList().add(empObj);
        }
        if(!c.isClosed())c.close();
        return emp;
    }


    /**
     * After this the db field holds a closed handle; only CreateDataBase assigns a newly opened
     * one.
     */
    public void CloseDB() {
        db.close();
    }


}
