package com.elrenex.repairshop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A client or one of its projects: name, amount, status and progress in percent (0 to 100). A
 * client holds its projects in list; as a result, list holds the loaded entries.
 */
public class ClientModel extends Model implements Serializable {

    private String name;
    private String amount;
    private String status;
    /**
     * Expected from 0 to 100, because the row's progress bar reads it as a percentage.
     */
    private int progress;
    /**
     * Null until set.
     */
    private ArrayList<ClientModel> list;

    /**
     * The empty constructor is for a result object whose list is set later.
     */
    public ClientModel() {
    }

    public ClientModel(String name, String amount, String status, int progress) {
        this.name = name;
        this.amount = amount;
        this.status = status;
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public ArrayList<ClientModel> getList() {
        return list;
    }

    public void setList(ArrayList<ClientModel> list) {
        this.list = list;
    }
}
