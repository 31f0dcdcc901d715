package com.elrenex.repairshop.model;

import java.util.ArrayList;

/**
 * One company shown in the company selector, or, as a result, the list of companies.
 */
public class CompanyModel extends Model {

    private String name;
    /**
     * Used when this object is a result; each entry is a company in its own right, with its own
     * name.
     */
    private ArrayList<CompanyModel> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CompanyModel> getList() {
        return list;
    }

    public void setList(ArrayList<CompanyModel> list) {
        this.list = list;
    }
}
