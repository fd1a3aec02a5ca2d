/*
 * Loads two native libraries when the class is first used, if a guard allows it, and exposes
 * native byte-array encode and decode through a shared instance.
 */
package com.garvefen.sdk.util;

public class BCUtils {

	/**
	 * Starts true and turns false only when loading throws; if the guard declines, it stays true.
	 */
	public static boolean nativeLoadOk = true;
	private static BCUtils instance;

	static {
		try {
			if (NativeLoadGuard.shouldLoadNative()) {
				System.loadLibrary("crypto");
				System.loadLibrary("bc");
				nativeLoadOk = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			nativeLoadOk = false;
		}
	}
	
	public static BCUtils getInstance() {
		if (instance == null) {
			instance = new BCUtils();
		}
		return instance;
	}
	
	public BCUtils() {
	}
	
	// 对数据字节流编码
	public native byte[] encode(byte[] data);
	
	// 对数据字节流解码
	public native byte[] decode(byte[] data);
	
}
