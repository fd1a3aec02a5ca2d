/*
 * Loads report component settings from the asset file garvefen_report.json into a list of
 * ReportParams. The list is then used both to create IReport components by reflection and to look
 * up each component's data map by class name. init must run first: until a parse succeeds with at
 * least one entry, reportParamsList is null or empty, isSupportReport is false, and both lookups
 * return empty maps. A failed parse is only logged and leaves any earlier list in place.
 */
package com.garvefen.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garvefen.gson.Gson;
import com.garvefen.gson.reflect.TypeToken;
import com.garvefen.pay.virtual.utils.SDKTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFactory {

    private static final String TAG = ReportFactory.class.getSimpleName();

    private List<ReportParams> reportParamsList = null;
    private static ReportFactory instance = null;

    /**
     * Lazily creates the shared instance without synchronization, so the first call should come
     * from a single thread.
     */
    public static ReportFactory getInstance() {
        if (instance == null) {
            instance = new ReportFactory();
        }
        return instance;
    }


    /**
     * 获取上报信息
     *
     * @param cname 上报组件类名
     * @return 不支持或者不需要回调上报时返回空 Map
     */
    public HashMap<String, String> getReportData(String cname) {
        // With no loaded entries this skips the scan and falls through to a new empty map, which
        // is what callers get for an unknown class name too.
        if (isSupportReport()) {
            for (ReportParams params : reportParamsList) {
                // The first entry whose class name matches wins, so a later duplicate entry is
                // never returned.
                if (params.getClassName().equals(cname)) {
                    return params.getData();
                }
            }
        }
        return new HashMap<>();
    }

    public List<ReportParams> getReportParamsList() {
        return reportParamsList;
    }

    public void init(Context context) {
        //从assets读取组件配置文件
        String json = SDKTools.getAssetConfigs(context, "garvefen_report.json");
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<ReportParams>, so Gson
            // builds ReportParams elements instead of untyped maps.
            reportParamsList = gson.fromJson(json, new TypeToken<List<ReportParams>>() {
            }.getType());
        } catch (Exception e) {
            Log.w(TAG, "json:" + json);
            Log.w(TAG, "init Exception :" + e);
        }
    }

    public Map<String, IReport> initComponent() {
        Map<String, IReport> factoryMap = new HashMap<String, IReport>();
        if (isSupportReport()) {
            for (ReportParams params : reportParamsList) {
                String cName = params.getClassName();

                // Entries with a null or empty class name are skipped rather than failing the
                // whole loop.
                if (!TextUtils.isEmpty(cName)) {
                    try {
                        // Loading by name needs the class on the classpath, a no-argument
                        // constructor and an IReport implementation; any failure is logged and
                        // only that entry is dropped.
                        Class<?> cls = Class.forName(cName);
                        IReport component = (IReport) cls.newInstance();
                        // Keyed by class name, so a duplicate entry replaces the instance made for
                        // the earlier one.
                        factoryMap.put(cName, component);
                        Log.d(TAG, "initComponent to :" + cName);
                    } catch (Exception e) {
                        Log.w(TAG, "initComponent Exception :" + e);
                    }
                }
            }
        } else {
            Log.d(TAG, "initComponent: The config of bcsdk is not support report");
        }
        return factoryMap;
    }

    public boolean isSupportReport() {
        return reportParamsList != null && reportParamsList.size() > 0;
    }
}
