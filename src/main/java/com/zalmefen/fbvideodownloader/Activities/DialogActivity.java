/*
 * Turns a dialog request from ClipboardMonitorService into one of three dialogs and relays the
 * user's choice back as a Message code. onCreate binds to the service and picks the dialog from
 * the "action" extra. Each button callback either calls send, which posts the code through the
 * bound Messenger and finishes, or simply finishes. The binding opened in onCreate is released in
 * onDestroy.
 */
package com.zalmefen.fbvideodownloader.Activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.zalmefen.fbvideodownloader.Services.ClipboardMonitorService;
import com.zalmefen.fbvideodownloader.Utils.DownloadFragment;
import com.zalmefen.fbvideodownloader.Utils.DownloadedVideo;
import com.zalmefen.fbvideodownloader.Utils.Helper;
import com.zalmefen.fbvideodownloader.Utils.LoginRequest;

/**
 * Shows the service's dialog named by the "action" extra over whatever app is in front, and sends
 * the code of the button pressed back to ClipboardMonitorService.
 */
public class DialogActivity extends Activity {
    /**
     * Set from the binder once the connection comes up and cleared when it drops. It stays null
     * until onServiceConnected runs, so a send before that posts nothing.
     */
    private Messenger mService;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((ClipboardMonitorService.LocalBinder) binder).getService().mMessenger;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE creates the service if it is not running, so a reply has somewhere to
        // go. Binding is asynchronous, so mService may still be null while the dialog is already
        // showing.
        bindService(new Intent(this, ClipboardMonitorService.class), mConnection, Context.BIND_AUTO_CREATE);
        String action = getIntent().getStringExtra("action");
        if (Helper.Companion.getDIALOG_SERVICE_ACTION_DOWNLOAD().equals(action)) {
            DownloadFragment dialog = new DownloadFragment();
            dialog.setCallback(new DownloadFragment.Callback() {
                @Override
                public void hdDownload() {
                    send(Helper.Companion.getDIALOG_ACT_ACTION_HD_DOWNLOAD());
                }

                @Override
                public void sdDownload() {
                    send(Helper.Companion.getDIALOG_ACT_ACTION_SD_DOWNLOAD());
                }

                @Override
                public void stream() {
                    send(Helper.Companion.getDIALOG_ACT_ACTION_STREAM());
                }

                @Override
                public void close() {
                    finish();
                }
            });
            // The action string doubles as the fragment tag, so the fragment can be found by it
            // later. An action that matches none of the three branches shows nothing and leaves
            // the activity open.
            dialog.show(getFragmentManager(), action);
        } else if (Helper.Companion.getDIALOG_SERVICE_DOWNLOAD_COMPLETE().equals(action)) {
            DownloadedVideo dialog = new DownloadedVideo();
            Bundle args = new Bundle();
            // Passes the downloaded file's path to the dialog through its arguments bundle.
            args.putString("path", getIntent().getStringExtra("path"));
            dialog.setArguments(args);
            dialog.setCallback(new DownloadedVideo.Callback() {
                @Override
                public void onVideoPlay(String path) {
                    // The path handed back is not forwarded; the service only receives the watch
                    // code.
                    send(Helper.Companion.getDIALOG_ACT_ACTION_WATCH());
                }

                @Override
                public void onClose() {
                    finish();
                }
            });
            dialog.show(getFragmentManager(), action);
        } else if (Helper.Companion.getDIALOG_SERVICE_LOGIN().equals(action)) {
            LoginRequest dialog = new LoginRequest();
            dialog.setCallback(new LoginRequest.Callback() {
                @Override
                public void login() {
                    send(Helper.Companion.getDIALOG_ACT_ACTION_LOGIN());
                }

                @Override
                public void close() {
                    finish();
                }
            });
            dialog.show(getFragmentManager(), action);
        }
    }

    /**
     * Posts a bare Message whose what field is the button code, with no data and no reply target.
     * A failed delivery is only logged. The activity finishes in every case, so a press closes the
     * dialog even when the code never reaches the service.
     */
    void send(int what) {
        try {
            if (mService != null) mService.send(Message.obtain(null, what));
        } catch (RemoteException e) {
            Log.e("DialogActivity", e.toString());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(mConnection);
    }
}
