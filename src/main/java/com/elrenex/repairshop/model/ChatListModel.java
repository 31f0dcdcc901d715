/*
 * Plain data holder for a chat friend: ids, name, photo address, coordinates, phone, address,
 * counter and status, filled through the full constructor or the setters. The list field lets one
 * instance also carry a whole friend list when it holds a loaded result. Several fields have
 * setters but no getters, so the code shown writes them but never reads them.
 */
package com.elrenex.repairshop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One chat friend, or, as a result, the friend list. Serializable so it can be passed to the chat
 * screen as an Intent extra.
 */
public class ChatListModel extends Model implements Serializable {

    private String senderId;
    private String receiverId;
    private String firebaseId;
    private String fullName;
    private String imageUrl;
    private String latLng;
    private String mobileNumber;
    private String address;
    private String gcmId;
    /**
     * Starts at 0 when the no-argument constructor is used.
     */
    private int counter;
    private String status;
    /**
     * Declared as ArrayList, a Serializable type, so a model holding a list can still be put into
     * an Intent extra as long as its entries serialize.
     */
    private ArrayList<ChatListModel> list;

    /**
     * Used for filling by setters; every String field and list start null, and counter starts at
     * 0.
     */
    public ChatListModel() {
    }

    /**
     * Sets every field except list, which stays null.
     */
    public ChatListModel(String senderId, String receiverId, String firebaseId, String fullName,
                         String imageUrl, String latLng, String mobileNumber, String address,
                         String gcmId, int counter, String status) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.firebaseId = firebaseId;
        this.fullName = fullName;
        this.imageUrl = imageUrl;
        this.latLng = latLng;
        this.mobileNumber = mobileNumber;
        this.address = address;
        this.gcmId = gcmId;
        this.counter = counter;
        this.status = status;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<ChatListModel> getList() {
        return list;
    }

    public void setList(ArrayList<ChatListModel> list) {
        this.list = list;
    }
}
