// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, removed from firebase-iid
// (18.0.0) and so served by no registry here. Written from the app's subclass
// (Models.fcm.MyFirebaseInstanceIDService): only the members it uses.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service whose subclass is told, through onTokenRefresh, that the instance id token changed:
 * the host starts it with the com.google.firebase.INSTANCE_ID_EVENT action.
 */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token changes; subclasses read the new one from FirebaseInstanceId. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
