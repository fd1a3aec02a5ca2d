/*
 * Read-only view of an account as the server sends it. Only is_new_account has a setter, so code
 * can change that mark after parsing. The nested beans hold the report entries and the reward
 * pictures, and both lists stay null unless filled in.
 */
package com.garvefen.sdk.bean;

import java.util.List;

/**
 * The account returned by every login and register call.
 */
public class UserInfo {

    private String uid;
    private String token;
    private String account;
    /**
     * Kept as received, next to the account, with a getter only.
     */
    private String password;
    /** The bound phone number. */
    private String bind_phone;
    /** 1 when a phone is bound, 0 otherwise. */
    private int binded_phone;
    /** Empty until the real-name check is done. */
    private String identity;
    /** "1" or "true" forces binding a phone after login. */
    private String is_force_phone;
    /** Key of the module to open after login, empty for none. */
    private String is_auto_pop_up;
    /**
     * long, passed through unchanged.
     */
    private long create_time;
    /**
     * 0 unless filled in; setIs_new_account can change it after parsing.
     */
    private int is_new_account;
    /**
     * int flag that reads 0 when absent.
     */
    private int is_un_read_mail;
    /**
     * Null when no entries were filled in, so callers that iterate it must check first.
     */
    private List<ReportRequiteBean> report_requite;
    /** Title and pictures of the rewards for the real-name check, empty when there are none. */
    private String real_name_title;
    /**
     * The pictures shown under real_name_title; null when not filled in.
     */
    private List<RealNameConfigBean> real_name_config;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public int getBinded_phone() {
        return binded_phone;
    }

    public String getIdentity() {
        return identity;
    }

    public String getIs_force_phone() {
        return is_force_phone;
    }

    public String getIs_auto_pop_up() {
        return is_auto_pop_up;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getIs_new_account() {
        return is_new_account;
    }

    public void setIs_new_account(int is_new_account) {
        this.is_new_account = is_new_account;
    }

    public int getIs_un_read_mail() {
        return is_un_read_mail;
    }

    public List<ReportRequiteBean> getReport_requite() {
        return report_requite;
    }

    public String getReal_name_title() {
        return real_name_title;
    }

    public List<RealNameConfigBean> getReal_name_config() {
        return real_name_config;
    }

    /**
     * One entry of the report results shown after login.
     */
    public static class ReportRequiteBean {

        private String update_at;
        private String repot_role;
        private String type;

        public String getUpdate_at() {
            return update_at;
        }

        public String getRepot_role() {
            return repot_role;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * One reward picture of the real-name reward dialog.
     */
    public static class RealNameConfigBean {

        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
