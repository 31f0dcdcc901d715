/*
 * Holds one user's profile, with id, position, name, address, pin code, mobile, image URL,
 * keywords and gcmId, plus the search values distance and radius, and acts as a search result when
 * list is filled. Every value is a String, so numbers such as distance arrive and leave as text
 * and no parsing happens in this class.
 */
package com.elrenex.repairshop.model;

import java.util.ArrayList;

/**
 * A user's profile, or, as a search result, the list of matching profiles. latLng is a
 * "latitude,longitude" string and distance the km value sent by the server.
 */
public class ProfileModel extends Model {

    private String candidateId;
    /**
     * Both coordinates share one string, for example "28.61,77.20", so a reader must split it at
     * the comma; nothing here checks the format.
     */
    private String latLng;
    private String fullName;
    private String address;
    private String pinCode;
    private String mobileNumber;
    private String imageUrl;
    private String keywords;
    /**
     * Kept as the server's text; SearchAdapter shows it with " km" appended, so a value of "3.4"
     * reads "3.4 km".
     */
    private String distance;
    private String radius;
    private String gcmId;
    /**
     * Null on a single profile; filled with the matches when this object is a search result.
     */
    private ArrayList<ProfileModel> list;

    public String getCandidateId() {
        return candidateId;
    }

    public void setCandidateId(String candidateId) {
        this.candidateId = candidateId;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public ArrayList<ProfileModel> getList() {
        return list;
    }

    public void setList(ArrayList<ProfileModel> list) {
        this.list = list;
    }
}
