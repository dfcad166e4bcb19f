/*
 * When a broadcast arrives and neither a Wi-Fi nor a mobile network reports itself connected, a
 * short "Internet not available" toast is shown.
 */
package com.lantaria.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    if (!haveNetworkConnection(context))
    {
    	Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
    }
		
    }
    /**
     * Scans every network entry and matches type names case-insensitively. Types other than WIFI
     * and MOBILE are ignored, so a connected mobile link with Wi-Fi down still counts as online.
     */
    private boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
}
