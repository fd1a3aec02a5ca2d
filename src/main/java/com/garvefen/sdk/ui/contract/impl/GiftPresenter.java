/*
 * Loads gifts from ApiService and hands the parsed result, a list or a single gift, to the
 * caller's callback. No validation happens here, and an error keeps only the server message,
 * dropping the numeric code.
 */
package com.garvefen.sdk.ui.contract.impl;

import com.garvefen.sdk.api.ApiService;
import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.ui.contract.GiftContract;

import java.util.List;

public class GiftPresenter implements GiftContract {

    @Override
    public void loadGiftList(final ResultCallback<List<GiftInfo>> cb) {
        ApiService.getGiftList(new JsonCallback<List<GiftInfo>>() {

            @Override
            public void onResponse(List<GiftInfo> giftList) {
                // giftList is passed on as parsed, so it may be empty; nothing here checks for
                // that.
                cb.onSuccess(giftList);
            }

            @Override
            public void onError(int code, String msg) {
                cb.onError(msg);
            }
        });
    }

    @Override
    public void loadGift(int giftId, final ResultCallback<GiftInfo> cb) {
        // giftId is sent with no range check.
        ApiService.getGift(giftId, new JsonCallback<GiftInfo>() {

            @Override
            public void onResponse(GiftInfo giftInfo) {
                cb.onSuccess(giftInfo);
            }

            @Override
            public void onError(int code, String msg) {
                cb.onError(msg);
            }
        });
    }
}
