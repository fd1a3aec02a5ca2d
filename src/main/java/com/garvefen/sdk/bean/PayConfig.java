/*
 * Groups the pay switch with the channel list. The outer fields are read-only, while each ListBean
 * lets outside code change its default mark and clickable flag.
 */
package com.garvefen.sdk.bean;

import java.util.List;

/**
 * Whether paying is open and which pay channels the server offers for an amount.
 */
public class PayConfig {

    private boolean is_enable_charge;
    private List<ListBean> config_info;

    /**
     * Named after the field rather than isIs_enable_charge; reads false unless filled in.
     */
    public boolean is_enable_charge() {
        return is_enable_charge;
    }

    public List<ListBean> getConfig_info() {
        return config_info;
    }

    /**
     * One pay channel. name picks the pay route ("支付宝...", "微信..."); count is the balance of a
     * balance channel; clickable is local list state.
     */
    public static class ListBean {

        private String name;
        private String image;
        /**
         * count and is_default are boxed, so either can be null when absent; unboxing one without
         * a null check throws NullPointerException.
         */
        private Integer count;
        private Integer is_default;
        private boolean clickable;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public Integer getCount() {
            return count;
        }

        public Integer getIs_default() {
            return is_default;
        }

        /**
         * Lets outside code move the default mark to another channel.
         */
        public void setIs_default(Integer is_default) {
            this.is_default = is_default;
        }

        public boolean isClickable() {
            return clickable;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }
    }
}
