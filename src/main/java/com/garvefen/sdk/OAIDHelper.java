/*
 * Obtains the device OAID and hands it to the one OAIDListener fixed at construction, which may be
 * null, in which case results are dropped. getDeviceIds registers DeviceIdentifier and asks
 * DeviceID for the OAID; a result is saved to the "game" preferences under "oaid_unique" and then
 * forwarded, while an error forwards an empty string. As an IIdentifierListener, onSupport
 * receives a supplier and hands it to OAIDResultTask on the main thread.
 */
package com.garvefen.sdk;

import android.content.Context;
import android.util.Log;

import com.garvefen.oaid.DeviceID;
import com.garvefen.oaid.DeviceIdentifier;
import com.garvefen.oaid.IGetter;
import com.garvefen.sdk.util.MainThreadUtil;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.fenlafen.utils.Seference;

public class OAIDHelper implements IIdentifierListener {
    private static final String TAG = "OAIDHelper";

    public OAIDHelper(OAIDListener mOAIDListener){
        this.mOAIDListener = mOAIDListener;
    }

    /**
     * Package-visible so OAIDResultTask can read it when it runs.
     */
    final OAIDListener mOAIDListener;

    public void getDeviceIds(Context context) {
        Log.d(TAG, "当前为三方渠道替换获取");
        DeviceIdentifier.register(context);
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                // Saved before the null check, so the stored value is updated even when nobody is
                // listening.
                new Seference(context).savePreferenceData("game", "oaid_unique", result);
                Log.d(TAG, "DeviceID.getOAID " + result);
                if (mOAIDListener != null) {
                    mOAIDListener.onDeviceId(result);

                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                if (mOAIDListener != null) {
                    // Nothing is written to preferences here, so any earlier stored OAID is kept.
                    mOAIDListener.onDeviceId("");
                }
            }
        });
    }

    /**
     * The MSA service's answer: OAIDResultTask hands its OAID to the listener on the main thread.
     */
    @Override
    public void onSupport(IdSupplier supplier) {
        MainThreadUtil.runOnMainThread(null, new OAIDResultTask(this, supplier));
    }

    public interface OAIDListener {
        void onDeviceId(String deviceId);
    }

}
