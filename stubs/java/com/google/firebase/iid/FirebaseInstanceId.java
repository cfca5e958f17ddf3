// Stand-in for Firebase's FirebaseInstanceId in this project, written for the members the app calls.
// A plain stand-in for the push service that lets the app's code run: the token is made once.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {}

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    /** The token: a random UUID made on first use and kept. */
    public synchronized String getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }
}
