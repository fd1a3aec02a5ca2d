/*
 * Declares a Java front for a native library: every method is native, and the static fields hold
 * one shared set of state (one instance, a cached record, a context, three providers, a worker
 * thread and handler, four cached strings and a flag) that no Java code here reads or writes.
 */
package com.bun.miitmdid.supplier.identifier;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

// Method bodies are supplied by the native library.
public class DeviceIdentifierManager {

	private static DeviceIdentifierManager instance = null;
	private static IdRecord cachedRecord = null;
	private static Context context;
	private static IdProvider primaryProvider = null;
	private static IdProvider secondaryProvider = null;
	private static IdProvider tertiaryProvider = null;
	/**
	 * Created once at class load and never reassigned, so every caller that synchronizes on it
	 * shares the same monitor.
	 */
	private static Object lock = new Object();
	private static HandlerThread workerThread = null;
	private static Handler workerHandler = null;
	private static String cachedIdOne = null;
	private static String cachedIdTwo = null;
	private static String cachedIdThree = null;
	private static String cachedIdFour = null;
	private static boolean initialized = false;

	/**
	 * Private, so outside code can get an object only through the native getInstance.
	 */
	private DeviceIdentifierManager() {}

	public native static String getSystemProperty(String key, String defaultValue);
	public native String getIdByName(String name);
	public native String getDeviceId();
	public native boolean isSupported();
	public native static void initialize();
	private native static void loadIdFromProvider(Context context, int providerId, String source);
	public native void storeId(int providerId, String idValue);
	public native String lookupId(String idName);
	private static native void release();
	private native void onResult(int error, String resultId);

	public static native DeviceIdentifierManager getInstance(Context context);

}
