// Stand-in for the Android_CN_OAID library (device identifier services; not available here).
package com.garvefen.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
