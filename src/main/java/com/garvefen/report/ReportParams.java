/*
 * Read-only view of one config entry.
 */
package com.garvefen.report;

import java.util.HashMap;

/**
 * One entry of assets/garvefen_report.json: the component's class name and its data.
 */
public class ReportParams {

    private String className;
    private HashMap<String, String> data;

    public String getClassName() {
        return className;
    }

    public HashMap<String, String> getData() {
        // When the entry has no data, a new empty map is returned on each call, so changes made to
        // it are not kept.
        return data == null ? new HashMap<String, String>() : data;
    }
}
