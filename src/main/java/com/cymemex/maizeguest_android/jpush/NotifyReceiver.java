package com.cymemex.maizeguest_android.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts NotifyService on every broadcast it receives, whatever the action, polling unaccepted orders again.
 */
public class NotifyReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent sevice = new Intent(context,NotifyService.class);
        sevice.putExtra("state", 1);
        context.startService(sevice);
    }
}
