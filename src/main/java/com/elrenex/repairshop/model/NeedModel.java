/*
 * Carries one posted need with its poster's id, name, address, mobile, image, location, detail,
 * keywords and gcmId, and serves as a query result when list is filled. Every field is read and
 * written through plain accessors that do no checking or conversion, so a value comes back exactly
 * as it was set, null included.
 */
package com.elrenex.repairshop.model;

import java.util.ArrayList;

/**
 * One posted need, or, as a result, the list of needs. The timestamp is in epoch milliseconds and
 * a readStatus of 1 marks the need as read.
 */
public class NeedModel extends Model {

    private String needId;
    /**
     * A long, because epoch-millisecond values, now around 1.7 trillion, are far above an int's
     * maximum of 2,147,483,647; the field is 0 until setTimestamp is called.
     */
    private long timestamp;
    private String userId;
    private String name;
    private String address;
    private String mobile;
    private String image;
    private String location;
    private String detail;
    private String keywords;
    private String gcmId;
    /**
     * An int field starts at 0, so a need built without setReadStatus counts as unread, since 1 is
     * the read mark.
     */
    private int readStatus;
    /**
     * Null on a single need; filled when the object carries a whole list of needs as a result.
     */
    private ArrayList<NeedModel> list;

    public String getNeedId() {
        return needId;
    }

    public void setNeedId(String needId) {
        this.needId = needId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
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

    public ArrayList<NeedModel> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getList.
     */
    public void setList(ArrayList<NeedModel> list) {
        this.list = list;
    }
}
