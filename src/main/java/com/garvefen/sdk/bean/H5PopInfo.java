/*
 * Carries the level-up pop-up settings as read-only values, since nothing in the class sets them.
 * toString prints every field on one line.
 */
package com.garvefen.sdk.bean;

/**
 * The pop-up image shown on level up: its size in design units, how many seconds it stays, and
 * the page it opens (url, with position and size for ActivityDialog).
 */
public class H5PopInfo {

    private String image_url;
    private int width;
    private int height;
    /**
     * Seconds the image stays; multiplied by SdkConfig.TIME_UNIT_MS this gives ms, e.g. 5 gives
     * 5000.
     */
    private int time;
    private String url;
    private String position;
    /**
     * A double, so it reads 0.0 when not filled in, like the other primitive fields reading 0.
     */
    private double size;

    public String getImage_url() {
        return image_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getPosition() {
        return position;
    }

    public double getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "H5PopInfo{image_url='" + image_url + "', width=" + width + ", height=" + height
                + ", time=" + time + ", url='" + url + "', position='" + position + "', size=" + size + "}";
    }
}
