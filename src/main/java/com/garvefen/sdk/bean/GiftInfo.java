/*
 * Holds one gift entry whose server fields have getters only; clickState is the one field with a
 * setter, so list code can flip it while the gift data stays as filled in.
 */
package com.garvefen.sdk.bean;

/**
 * One gift of the gift list; gift_id is what getGift(int) takes, gift_code the claimed code. clickState is local list state.
 */
public class GiftInfo {

    private int gift_id;
    private String gift_code;
    private String gift_title;
    private String image_url;
    /**
     * Starts false on every new instance until setClickState changes it.
     */
    private boolean clickState;

    public int getGift_id() {
        return gift_id;
    }

    public String getGift_code() {
        return gift_code;
    }

    public String getGift_title() {
        return gift_title;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isClickState() {
        return clickState;
    }

    public void setClickState(boolean clickState) {
        this.clickState = clickState;
    }
}
