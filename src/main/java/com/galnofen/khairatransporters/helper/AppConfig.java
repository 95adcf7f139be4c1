/*
 * Holds the static request settings the app shares: two service URLs taken from system properties
 * with a local default, fixed version and key values, the device OS release, and one rounding
 * helper for amounts.
 */
package com.galnofen.khairatransporters.helper;

import android.os.Build;

/**
 * The app's fixed request values and settings. The service URLs point at the booking server on this
 * machine; the system properties below, or an assignment before the first request, point them
 * elsewhere.
 */
public class AppConfig {

	/**
	 * Read once when the class loads; AppTestBase overwrites it per test, which works because
	 * WebServiceClient reads the field on every request.
	 */
	public static String serviceUrl = System.getProperty("khaira.serviceUrl",
			"http://127.0.0.1:8089/Service.asmx");
	public static String exceptionServiceUrl = System.getProperty("khaira.exceptionServiceUrl",
			"http://127.0.0.1:8089/AppApi/Service.asmx");

	public static final String verifyCall = "khaira-app";
	public static final String applicationVersion = "1.0";
	public static final int applicationVersionCode = 1;
	public static String deviceId = "";
	public static final String deviceOsVersion = String.valueOf(Build.VERSION.RELEASE);
	public static final String appSecret = "khaira-app";

	/** Rounds an amount to two decimals. */
	public static double roundOff(double value) {
		// Scales by 100, rounds half up to a long and scales back, e.g. 850.456 becomes 85045.6,
		// then 85046, then 850.46.
		return Math.round(value * 100.0) / 100.0;
	}
}
