// Plain stand-in for Firebase Cloud Messaging (the served Firebase needs AndroidX, which this app
// does not use, and push messaging is Google's service, not reachable here): topic subscription
// is accepted and does nothing.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** No push service is reachable, so there is nothing to subscribe to. */
    public void subscribeToTopic(String topic) {
    }
}
