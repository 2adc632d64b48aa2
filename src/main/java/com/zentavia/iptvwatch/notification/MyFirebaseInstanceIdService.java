package com.zentavia.iptvwatch.notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Class extends {@link FirebaseInstanceIdService FirebaseInstanceIdService} for getting the device-token.
 */
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * The Instance ID Service needs to know when the token has been refreshed,
     * on first app startup for a new install. or a clear-data.
     * Listen for token refresh events to ensure your app always has a valid registration token
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token is only written to the debug log under the "Token" tag; this method
        // does not store it or send it anywhere.
        Log.d("Token", "Refreshed token: " + refreshedToken);
    }
}
