/*
 * Declares loading of the gift list and of one gift by id, each answered through a result
 * callback.
 */
package com.garvefen.sdk.ui.contract;

import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.callback.ResultCallback;

import java.util.List;

public interface GiftContract {

    void loadGiftList(ResultCallback<List<GiftInfo>> cb);

    void loadGift(int giftId, ResultCallback<GiftInfo> cb);
}
