/*
 * Read-only snapshot of the server's init settings: int switches, map lookups for modules and
 * pages, and the nested AppModuleBean for each menu module. Without setters, values change only by
 * building a new instance, and SdkConfig.savedConfig keeps one such instance between runs.
 */
package com.garvefen.sdk.bean;

import java.util.Map;

/**
 * The settings the server returns for SDK init.
 */
public class SDKInitInfo {

    /**
     * Like the other int fields, this reads 0 when not filled in.
     */
    private int app_announce_status;
    /** Modules by key ("red_packet", "wode", "gift", "wx_public", ...). */
    private Map<String, AppModuleBean> app_module;
    private int assistive_touch;
    /** Page URLs by key ("agreement", ...). */
    private Map<String, String> h5_page;
    private String official_account_name;
    private String one_click_login_key;
    private int only_phone_register;
    private int prevention_of_addiction;
    private int real_name_auth;
    private String wx_appid;

    public int getApp_announce_status() {
        return app_announce_status;
    }

    public Map<String, AppModuleBean> getApp_module() {
        return app_module;
    }

    public int getAssistive_touch() {
        return assistive_touch;
    }

    public Map<String, String> getH5_page() {
        return h5_page;
    }

    public String getOfficial_account_name() {
        return official_account_name;
    }

    public String getOne_click_login_key() {
        return one_click_login_key;
    }

    public int getOnly_phone_register() {
        return only_phone_register;
    }

    public int getPrevention_of_addiction() {
        return prevention_of_addiction;
    }

    public int getReal_name_auth() {
        return real_name_auth;
    }

    public String getWx_appid() {
        return wx_appid;
    }

    /**
     * A module of the floating menu. position and size place it in ActivityDialog; without them
     * it opens in WebViewActivity.
     */
    public static class AppModuleBean {

        private String key;
        private String name;
        private String img_url;
        private String url;
        private String position;
        /**
         * 0.0 when absent; it is read together with position when the module is placed.
         */
        private double size;
        /**
         * int flag that reads 0 when absent.
         */
        private int is_open;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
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

        public int getIs_open() {
            return is_open;
        }
    }
}
