/*
 * Carries one notification's id, time, keyword, message, gcmId and read flag together with the
 * sender's id, name, address, mobile, image and location, and serves as a query result when list
 * is filled. Being Serializable, it can be put whole into a Bundle or Intent extra, with list and
 * its nested items included. No serialVersionUID is declared, so Java derives one from the class's
 * shape, and any field change stops older serialized copies from reading back.
 */
package com.elrenex.repairshop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One notification and its sender's details, or, as a result, the list of notifications. The
 * timestamp is in epoch milliseconds and a readStatus of 1 marks it as read.
 */
public class NotificationModel extends Model implements Serializable {

    private String notificationId;
    /**
     * Epoch milliseconds in a long; it stays 0 until setTimestamp is called.
     */
    private long timestamp;
    private String senderId;
    private String senderName;
    private String senderAddress;
    private String senderMobile;
    private String senderImage;
    private String senderLocation;
    private String keyword;
    private String message;
    private String gcmId;
    /**
     * An int field starts at 0, so a notification built without setReadStatus counts as unread, 1
     * being the read mark.
     */
    private int readStatus;
    /**
     * The ArrayList and each nested NotificationModel are serialized along with this object. Model
     * is not Serializable, so output and outputMsg are never written; on reading, Model's no-arg
     * constructor runs and both come back null.
     */
    private ArrayList<NotificationModel> list;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public String getSenderLocation() {
        return senderLocation;
    }

    public void setSenderLocation(String senderLocation) {
        this.senderLocation = senderLocation;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public ArrayList<NotificationModel> getList() {
        return list;
    }

    public void setList(ArrayList<NotificationModel> list) {
        this.list = list;
    }
}
