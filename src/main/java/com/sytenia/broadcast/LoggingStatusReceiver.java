/*
 * Declares a broadcast receiver whose onReceive is empty, so every delivered intent is ignored.
 */
package com.sytenia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoggingStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
