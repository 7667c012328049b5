package in.pelsavex.pelsavex;

import com.google.firebase.messaging.FirebaseMessagingService;

import in.pelsavex.pelsavex.storage.UserToken;

/**
 * Keeps the push token that the white label and ads requests send.
 */
public class FirebaseMessagingServiceCustom extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        new UserToken(this).storeUserToken(token);
    }
}
