/*
 * Turns one IdSupplier into a single onDeviceId call on the helper's listener. The checks run in
 * order: no listener (logged, no callback), null supplier, unsupported supplier, then the OAID
 * read. Every path except the first ends in exactly one callback, with an empty string meaning no
 * usable id.
 */
package com.garvefen.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IdSupplier;

class OAIDResultTask implements Runnable {
    final OAIDHelper helper;
    final IdSupplier idSupplier;

    OAIDResultTask(OAIDHelper helper, IdSupplier idSupplier) {
        this.helper = helper;
        this.idSupplier = idSupplier;
    }

    @Override
    public void run() {
        if (helper.mOAIDListener == null) {
            Log.e("OAIDHelper", "onSupport: callbackListener is null");
            return;
        }
        if (idSupplier == null) {
            Log.e("OAIDHelper", "onSupport: supplier is null");
            helper.mOAIDListener.onDeviceId("");
            return;
        }
        boolean isSupported = idSupplier.isSupported();
        Log.d("OAIDHelper", "isSupported: " + isSupported);
        if (!isSupported) {
            helper.mOAIDListener.onDeviceId("");
            return;
        }
        // If this is null, the isEmpty guard below stops equals from throwing, and null itself is
        // passed to the listener.
        String oaid = idSupplier.getOAID();
        Log.d("OAIDHelper", "supplier.getOAID(): " + oaid);
        // an all-zero OAID means the device does not provide one
        if (!TextUtils.isEmpty(oaid) && oaid.equals("00000000-0000-0000-0000-000000000000")) {
            oaid = "";
        }

        helper.mOAIDListener.onDeviceId(oaid);
    }
}
