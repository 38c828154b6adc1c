/*
 * Relays broadcasts: when an intent with action "com.lgkj.action" arrives, it sends a new
 * broadcast with action "com.a.b" and no extras through the receiving context.
 */
package com.allanor.sxkshops.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BtnClickBroadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.lgkj.action")){
            Intent broadCastIntent = new Intent("com.a.b");
            context.sendBroadcast(broadCastIntent);
        }
    }
}
