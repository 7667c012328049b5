/*
 * Stand-in for Firebase's FirebaseMessagingService: firebase-messaging is served only as AARs that need
 * Play services, and its tokens come from Google's servers. A plain Service through which a new token
 * is handed to the app; compiled with the app's code.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
