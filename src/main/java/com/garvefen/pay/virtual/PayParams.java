/*
 * Mutable holder for one order that does no validation; every field stays null, or 0 for
 * roleLevel, until its setter is called.
 */
package com.garvefen.pay.virtual;

/**
 * Order handed to a pay plugin.
 */
public class PayParams {

    /** 价格，单位元 */
    private String price;
    /** 游戏订单号 */
    private String orderId;
    /**
     * Item name, kept exactly as the caller set it.
     */
    private String productName;
    /** 自定义字段 */
    private String extension;
    /**
     * roleLevel is a primitive, so an unset level reads as 0 rather than null.
     */
    private int roleLevel;
    private String roleId;
    private String roleName;
    /**
     * Server id and name are stored separately; nothing here checks that they belong together.
     */
    private String serverId;
    private String serverName;

    public String getPrice() {
        return price;
    }

    /**
     * The price is a string, so the caller chooses its format (for example "6" or "6.00"); nothing
     * here parses it.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
