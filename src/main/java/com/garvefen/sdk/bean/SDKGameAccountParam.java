/*
 * Mutable holder the game fills through setters before passing it on. No setter or getter checks
 * its value, so anything, null included, is kept as given.
 */
package com.garvefen.sdk.bean;

/**
 * The role the game reports through gameAccount(). role_type 1, 2 and 3 are sent to the server;
 * role_level is null-checked, so both stay boxed.
 */
public class SDKGameAccountParam {

    /**
     * Boxed, so an unset type stays null instead of 0; a caller unboxing it must check for null
     * first.
     */
    private Integer role_type;
    private String role_id;
    private String role_name;
    private Integer role_level;
    private String server_id;
    private String server_name;
    /**
     * create_role_time, money and experience are kept as text, so no number or date format is
     * enforced here.
     */
    private String create_role_time;
    private String money;
    private String experience;

    public Integer getRole_type() {
        return role_type;
    }

    /**
     * Stores any value; the range 1 to 3 is not checked here.
     */
    public void setRole_type(Integer role_type) {
        this.role_type = role_type;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public Integer getRole_level() {
        return role_level;
    }

    public void setRole_level(Integer role_level) {
        this.role_level = role_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getCreate_role_time() {
        return create_role_time;
    }

    public void setCreate_role_time(String create_role_time) {
        this.create_role_time = create_role_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }
}
