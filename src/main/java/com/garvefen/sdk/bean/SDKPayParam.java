/*
 * Mutable holder the game fills before calling pay(); the setters store values as given, with no
 * checks.
 */
package com.garvefen.sdk.bean;

/**
 * The purchase the game asks for through pay(). amount is the price in yuan as text.
 */
public class SDKPayParam {

    private String cp_order_id;
    /**
     * Kept as text, so a value such as "6.00" passes through without floating-point rounding;
     * nothing here checks that it parses.
     */
    private String amount;
    private String goods_id;
    private String goods_desc;
    /**
     * Passed along untouched; this class gives it no meaning.
     */
    private String ext;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
