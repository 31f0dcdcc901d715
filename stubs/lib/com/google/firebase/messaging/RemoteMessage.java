/*
 * Stand-in for Firebase Messaging's message (Firebase is not served by any registry reached
 * here): a push with its data map, which a caller builds to deliver a push to the app's service.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
