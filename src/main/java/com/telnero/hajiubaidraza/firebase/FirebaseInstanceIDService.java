/*
 * Reads the current Firebase instance-ID token each time it is refreshed, logs it under the tag
 * FirebaseIIDService, and hands it to sendToken.
 */
package com.telnero.hajiubaidraza.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    private void sendToken(String token) {

    }

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIIDService", "Refreshed token: " + token);
        sendToken(token);
    }
}
