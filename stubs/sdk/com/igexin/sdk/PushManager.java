// Stand-in for the GeTui push SDK's PushManager: initialize(...) generates a client id and hands it to the
// app's push receiver (broadcast extras "action" 10002 and "clientid"), getClientid(...) returns it, and
// sendTransmission(...) delivers a transparent message (extras "action" 10001 and byte[] "payload") the same
// way, for tests.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final String ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";
    private static PushManager sInstance;
    private String mClientId;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void initialize(Context context) {
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
        Intent intent = newBroadcast(context, 10002);
        intent.putExtra("clientid", mClientId);
        context.sendBroadcast(intent);
    }

    public String getClientid(Context context) {
        return mClientId;
    }

    public void sendTransmission(Context context, String payload) {
        Intent intent = newBroadcast(context, 10001);
        intent.putExtra("payload", payload.getBytes());
        context.sendBroadcast(intent);
    }

    private static Intent newBroadcast(Context context, int action) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", action);
        return intent;
    }
}
