/*
 * Handles a received broadcast by checking the background-run preference and, when it is on,
 * sending an explicit broadcast to AlarmReceiver.
 */
package com.zalmefen.fbvideodownloader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmefen.fbvideodownloader.Utils.PreferenceHelper;

public class BootupReceiver extends BroadcastReceiver {
    PreferenceHelper preferenceHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferenceHelper = new PreferenceHelper(context);
        // A new PreferenceHelper is built on each broadcast, so the field holds no state between
        // calls.
        if (preferenceHelper.runInBackground())
            context.sendBroadcast(new Intent(context, AlarmReceiver.class));
    }
}
