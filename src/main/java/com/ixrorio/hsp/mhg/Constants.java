/*
 * Holds fixed values shared across the SDK: the platform SDK version strings, the OS type code
 * sent to the launching server, integer status codes for launching-server results, the default
 * launching server URL, build details, and device values read from the Android Build class.
 */
package com.ixrorio.hsp.mhg;

import android.os.Build;

public class Constants {
	 
	private Constants(){
		
	}
	
	/**
	 * Platform SDK version.
	 */
	public static final String PLATFORM_SDK_RELEASE_VERSION = "1.2.19.18189";
	public static final String PLATFORM_SDK_VERSION = "1.2";
	/**
	 * Read from the device when the class is loaded, so it is not a compile-time constant and
	 * differs per device.
	 */
	public static final String OS_SDK_VERSION = Build.VERSION.RELEASE;

	/**
	 * OS type:
	 * 2 - Android
	 */
	public static final String OS_TYPE = "2";
	
	/* Launching Server 요청결과 처리 */
	public static final int STATUS_OK = 0;
	/**
	 * Zero means success and every failure code is negative.
	 */
	public static final int STATUS_FAIL_TO_CONNECT = -1;
	public static final int STATUS_INVALID_DATA = -2;
	public static final int STATUS_FAILED_GET_UDID = -3;
	public static final int STATUS_FAILED_CHECK_LOGIN = -4;
	public static final int STATUS_UNSERVICEABLE_LAUNCHING_STATE = -5;
	
	/**
	 * MHGContainer falls back to this URL when no launching server URL has been given or stored.
	 */
	public static final String DEFAULT_LAUNCHING_SERVER_URL = "http://203.0.113.10:10080/hsp/lnc/";

	public static final String BUILD_NUMBER = "153";
	public static final String BUILD_DATE = "2012.04.20";
	public static final String BUILD_DESCRIPTION = "response bug fix";
	
	public static final String DEVICE_MODEL = Build.MODEL;
	public static final String SERVICE_COMPANY = Build.BRAND;
}
