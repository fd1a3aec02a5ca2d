/*
 * Single read-only field; it holds null until filled in.
 */
package com.garvefen.sdk.bean;

/**
 * The phone bound to an account, as getPhoneInfo returns it.
 */
public class PhoneInfo {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
