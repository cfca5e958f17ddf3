// Stand-in for Firebase's FirebaseMessaging in this project, written for the members the app calls.
// A plain stand-in for the push service that lets the app's code run: subscribed topics are
// remembered in a set that can be read back.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    public synchronized void subscribeToTopic(String topic) { topics.add(topic); }

    /** The topics subscribed so far, in subscription order (a copy). */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }
}
