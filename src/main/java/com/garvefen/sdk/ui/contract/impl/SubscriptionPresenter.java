/*
 * Loads the subscription screen's two images. It asks ApiService for the image URLs, downloads
 * both files, loads each into its view, and reports success only when both views have loaded. The
 * shared flags let whichever image load completes second report success. Any failure, whether from
 * the request, a download or an image load, goes to cb.onError. So cb can get more than one error,
 * or an error after one image has already loaded. openOfficialAccount reads the account name from
 * cached init info.
 */
package com.garvefen.sdk.ui.contract.impl;

import android.graphics.Color;
import android.widget.ImageView;

import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SubscriptionInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.ui.contract.SubscriptionContract;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.ImageLoader;
import com.garvefen.sdk.util.OfficialAccountHelper;

public class SubscriptionPresenter implements SubscriptionContract {

    /**
     * Both flags are cleared at the start of each load, so success waits for both images again.
     */
    private boolean backgroundLoaded = false;
    private boolean qrLoaded = false;

    @Override
    public void loadSubscriptionImages(final ImageView backgroundView, final ImageView qrView, final VoidCallback cb) {
        backgroundLoaded = false;
        qrLoaded = false;

        ApiService.getSubscription(new JsonCallback<SubscriptionInfo>() {
            @Override
            public void onResponse(SubscriptionInfo info) {
                // The QR download is started first, and the background download starts right after
                // it without waiting for it.
                FileUtil.downImageFile(info.getQR_code(), "Code", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String filePath) {
                        loadQr(filePath);
                    }

                    @Override
                    public void onError(String msg) {
                        if (cb != null) {
                            cb.onError(msg);
                        }
                    }

                });
                FileUtil.downImageFile(info.getBackground(), "Subscription", new ResultCallback<String>() {


                    @Override
                    public void onSuccess(String filePath) {
                        loadBackground(filePath);
                    }

                    @Override
                    public void onError(String msg) {
                        if (cb != null) {
                            cb.onError(msg);
                        }
                    }

                });
            }

            @Override
            public void onError(int code, String msg) {
                if (cb != null) {
                    cb.onError(msg);
                }
            }

            // Sits inside the anonymous callback so it can reach qrView and cb. A load failure is
            // replaced by a fixed QR error text rather than the loader's message.
            private void loadQr(String filePath) {
                ImageLoader.loadImage(qrView, filePath, new VoidCallback() {

                    @Override
                    public void onSuccess() {
                        qrLoaded = true;
                        checkReady();
                    }

                    @Override
                    public void onError(String message) {
                        if (cb != null) {
                            cb.onError("二维码加载失败");
                        }
                    }
                });

            }

            private void loadBackground(String filePath) {
                ImageLoader.loadImage(backgroundView, filePath, new VoidCallback() {

                    @Override
                    public void onSuccess() {
                        // Once the image has loaded, the view's background colour is set to fully
                        // transparent, so only the image shows.
                        backgroundView.setBackgroundColor(Color.parseColor("#00ffffff"));
                        backgroundLoaded = true;
                        checkReady();
                    }

                    @Override
                    public void onError(String message) {
                        // The loader's own message is dropped in favour of a fixed background
                        // error text.
                        if (cb != null) {
                            cb.onError("背景图片Glide加载失败！");
                        }
                    }
                });

            }

            // success is reported only after both images have loaded
            private void checkReady() {
                // For example, if the QR image loads first, qrLoaded is true and backgroundLoaded
                // false, so nothing is reported. When the background then loads, both are true and
                // success fires once.
                if (backgroundLoaded && qrLoaded) {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void openOfficialAccount() {
        SDKInitInfo initInfo = DeviceCache.getInstance().getInitInfo();
        // Without cached init info nothing is opened and the call gives no feedback.
        if (initInfo != null) {
            OfficialAccountHelper.open(initInfo.getOfficial_account_name());
        }
    }
}
