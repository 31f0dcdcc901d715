/*
 * Holds one stored member's login row, all fields as strings, and doubles as a query result whose
 * list carries every row while the inherited output and outputMsg report the outcome.
 */
package com.elrenex.repairshop.model;

import java.util.ArrayList;

/**
 * A stored member's login row, or, as a result, the list of stored members.
 */
public class LoginModel extends Model {

    private String id;
    private String userId;
    private String email;
    private String password;
    private String createdAt;
    /**
     * Filled only when the object serves as a result; on a single row it stays null unless setList
     * is called.
     */
    private ArrayList<LoginModel> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public ArrayList<LoginModel> getList() {
        return list;
    }

    public void setList(ArrayList<LoginModel> list) {
        this.list = list;
    }
}
