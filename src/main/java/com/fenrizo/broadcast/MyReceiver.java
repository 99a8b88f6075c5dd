/*
 * Accepts any broadcast it is registered for and takes no action, because onReceive is empty.
 */
package com.fenrizo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
