/*
 * Plain data holder for one circular, and through list for a loaded set of circulars; uploadedBy
 * can be set but has no getter here.
 */
package com.elrenex.repairshop.model;

import java.util.ArrayList;

/**
 * One circular (date, title, issuer and uploader), or, as a result, the list of circulars.
 */
public class CircularsModel extends Model {

    /**
     * Kept as the text it arrived in; nothing here parses it.
     */
    private String date;
    private String title;
    private String issuer;
    private String uploadedBy;
    /**
     * Null until setList is called, so callers of getList must handle null.
     */
    private ArrayList<CircularsModel> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    public ArrayList<CircularsModel> getList() {
        return list;
    }

    public void setList(ArrayList<CircularsModel> list) {
        this.list = list;
    }
}
