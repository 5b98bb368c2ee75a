package com.zalmefen.fbvideodownloader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.zalmefen.fbvideodownloader.Services.ClipboardMonitorService;
import com.zalmefen.fbvideodownloader.Utils.PreferenceHelper;

/**
 * Starts the clipboard monitor again after boot or after it was stopped, unless the user turned
 * running in background off.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (new PreferenceHelper(context).runInBackground() && !ClipboardMonitorService.isRunning)
            ContextCompat.startForegroundService(context, new Intent(context, ClipboardMonitorService.class));
    }
}
