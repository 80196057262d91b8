/*
 * Receives a broadcast whose "referrer" extra is parsed as a URI, then copies parts of it into
 * shared static fields on GlobalController before starting a NavigationTransactionTask with them.
 */
package com.mobile.bnperks.globalController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.ui.NavigationTransactionTask;
import app.global.GlobalController;

public class RefferrerCatcher extends BroadcastReceiver {
    /**
     * Holds the last referrer string seen. It is reset to empty at the start of every broadcast,
     * so it only ever keeps a value from the latest one.
     */
    public static String lastReferrer = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Referrer is passed to receiver as string in "referrer" via bundle
            // extras
            lastReferrer = "";
            Bundle bundle = intent.getExtras();
            if(bundle == null){
                return;
            }
            Log.d("Bundle", bundle.toString());
            lastReferrer = bundle.getString("referrer", "");
            Uri data = Uri.parse(lastReferrer);
            if(data == null) {
                return;
            }
            GlobalController.authToken = data.getHost();
            String query = data.getQuery();
            if(query == null){
                return;
            }
            // Takes the characters from index 9 up to the first comma. If there is no comma,
            // indexOf gives -1 and substring throws; the catch below logs it, and the fields
            // already set stay as they are.
            GlobalController.deviceId = query.substring(9, query.indexOf(','));
            String[] referrer = query.split(",");
            String[] accnt = referrer[referrer.length-1].split("=");
            GlobalController.accountNumber = accnt[referrer.length-1];
            GlobalController.locationServiceActive = true;
            new NavigationTransactionTask(context, GlobalController.accountNumber, GlobalController.deviceId, "", false, GlobalController.authToken).execute();

        } catch (Exception e) {
            Log.d("exception", "exception error " + e);
        }
    }
}
