/*
 * Read-only holder of a created order's route: type tells how url is to be used, and referer
 * matters only for h5 pages.
 */
package com.garvefen.sdk.bean;

/**
 * The created order: type is "h5", "app", "schemes" or "close"; url is the page, pay data or
 * scheme to open; referer is sent with h5 pages.
 */
public class PayResponse {

    private String type;
    private String url;
    private String referer;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }
}
