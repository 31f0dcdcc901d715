package com.elrenex.repairshop.model;

/**
 * Base result of a request or a local query: output holds the outcome ("success", "failure" or an
 * error code) and outputMsg the message or payload that goes with it.
 */
public class Model {

    /**
     * Callers compare this string to tell the outcome; outputMsg then carries the text or data for
     * that outcome.
     */
    private String output;
    private String outputMsg;

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getOutputMsg() {
        return outputMsg;
    }

    public void setOutputMsg(String outputMsg) {
        this.outputMsg = outputMsg;
    }
}
