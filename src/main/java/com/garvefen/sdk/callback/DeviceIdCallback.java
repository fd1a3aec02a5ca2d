/*
 * Callback that receives a device ID as a string.
 */
package com.garvefen.sdk.callback;

/**
 * 获取Device ID()
 */
public interface DeviceIdCallback {

    void onDeviceId(String id);

}
