/*
 * Read-only status code; an unfilled instance holds 0, which counts as pending.
 */
package com.garvefen.sdk.bean;

/**
 * State of an order: 2 paid, 1 failed, anything else still pending.
 */
public class OrderStatus {

    private int status;

    public int getStatus() {
        return status;
    }
}
