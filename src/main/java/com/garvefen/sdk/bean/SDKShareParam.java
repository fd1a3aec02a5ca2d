/*
 * Mutable holder of the title, description and page url to share; setters store values unchecked,
 * and unset fields stay null.
 */
package com.garvefen.sdk.bean;

/**
 * A web page the game shares to WeChat through wechatShare().
 */
public class SDKShareParam {

    private String title;
    private String description;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
