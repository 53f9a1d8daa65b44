// Plain stand-in for Firebase instance ids (the served Firebase needs AndroidX, which this app
// does not use, and push messaging is Google's service, not reachable here): there is no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Always null: no push service is reachable, so no token is ever issued. */
    public String getToken() {
        return null;
    }
}
