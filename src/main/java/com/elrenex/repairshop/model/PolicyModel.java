/*
 * Carries one insurance policy whose five text fields can only be set through the five-argument
 * constructor, as the class has getters but no setters for them. The no-arg constructor leaves
 * them null and suits a result object whose only field set is list.
 */
package com.elrenex.repairshop.model;

import java.util.ArrayList;

/**
 * One insurance policy (holder, period, amount, policy number and premium), or, as a result, the
 * list of policies.
 */
public class PolicyModel extends Model {

    private String holderName;
    private String period;
    /**
     * Amount and premium are kept as plain text, so PolicyAdapter prints them exactly as given
     * after its "Amount: " and "Premium: " labels.
     */
    private String amount;
    private String policyNumber;
    private String premium;
    private ArrayList<PolicyModel> list;

    public PolicyModel() {
    }

    public PolicyModel(String holderName, String period, String amount, String policyNumber,
                       String premium) {
        this.holderName = holderName;
        this.period = period;
        this.amount = amount;
        this.policyNumber = policyNumber;
        this.premium = premium;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getPeriod() {
        return period;
    }

    public String getAmount() {
        return amount;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getPremium() {
        return premium;
    }

    public ArrayList<PolicyModel> getList() {
        return list;
    }

    public void setList(ArrayList<PolicyModel> list) {
        this.list = list;
    }
}
