/*
 * Stand-in for Firebase Instance ID's result (Firebase is not served by any registry reached
 * here). Only the member the app calls.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
