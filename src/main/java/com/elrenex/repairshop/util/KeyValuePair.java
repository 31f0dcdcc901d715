package com.elrenex.repairshop.util;

/**
 * One form field of a request, kept in the order RequestBuilder adds it.
 */
public class KeyValuePair {

    /**
     * Both parts are fixed once built; nothing here rejects null.
     */
    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
