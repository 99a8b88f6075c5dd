/*
 * Handles two custom broadcast actions. The shutdown action finishes the Activity given to the
 * constructor, if there is one. The refresh action passes the intent to the running MainActivity
 * so it can refresh its fragments. Any other action is ignored.
 */
package com.fenrizo.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantalor.acts.MainActivity;

public class ABroadCastReceiver extends BroadcastReceiver {
    public final static String SHUTDOWN_ACTIVITY_ACTION = "com.fenrizo.shundownact.zzdc";
    public final static String REFRESH_ACTIVITY_ACTION = "com.fenrizo.refresh.zzdc";
    private Activity activity;

    public ABroadCastReceiver(Activity activity) {
        this.activity = activity;
    }

    public ABroadCastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(SHUTDOWN_ACTIVITY_ACTION)) {
            if (activity != null) {
                activity.finish();
            }
        } else if (action.equals(REFRESH_ACTIVITY_ACTION)) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().notifyFragmentsRefresh(intent);
                // For an ordered broadcast this stops delivery to lower-priority receivers, and it
                // runs only when MainActivity took the refresh.
                abortBroadcast();
            }
        }
    }
}
