/*
 * Holds the payment library's fixed values: the version and app name, result strings, timeouts in
 * milliseconds, and numeric result and status codes. It also defines activity request and result
 * codes and the intent, layout and view names for the payment web page.
 */
package com.ixrorio.hsp.payment.constant;

public class PaymentConstant {

    public static final String PAYMENT_VERSION = "1.5.0";

    public static final String APP_NAME = "HSP Payment";

    public static final String SUCCESS = "Success";
    public static final String FAIL = "Fail";
    public static final String USER_CANCELED = "User Canceled";

    public static final int DEFAULT = 0;

    /**
     * Timeouts are in milliseconds. The Google checkout default equals PAYMENT_TIMEOUT_MILLISEC at
     * 20000, which is 20 seconds.
     */
    public static final int SOCKET_TIMEOUT_MILLISEC = 15000; // 15 seconds
    public static final int HTTP_TIMEOUT_MILLISEC = 15000; // 15 seconds

    public static final int PAYMENT_TIMEOUT_MILLISEC = 20000; // 20 seconds

    public static final int DEFAULT_GOOGLE_CHECKOUT_PURCHASE_TIMEOUT = 20000;
    
    /**
     * These three match PaymentErrorCode's PURCHASE_FAIL, PURCHASE_SUCCESS and PURCHASE_CANCEL
     * (-1, 0, 9), so values taken from either class compare equal.
     */
    public static final int PAYMENT_FAIL = -1;
    public static final int PAYMENT_SUCCESS = 0;
    public static final int PAYMENT_CANCEL = 9;

    public static final int STATUS_OK = 0;
    public static final int STATUS_FAIL = -1;

    public static final int CHECK_ITEM_TRUE = 0;
    public static final int CHECK_ITEM_FALSE = -1;

    public static final int LANDSCAPE = 1;
    public static final int PORTRAIT = 2;

    /**
     * The six request codes are consecutive, each one above the last, so each store's purchase
     * request has its own code.
     */
    public static final int REQUEST_CODE_PURCHASE_NHN_BILLING = 1896873985;
    public static final int REQUEST_CODE_PURCHASE_T_STORE = 1896873986;
    public static final int REQUEST_CODE_PURCHASE_OLLEH_MARKET = 1896873987;
    public static final int REQUEST_CODE_PURCHASE_OZ_STORE = 1896873988;
    public static final int REQUEST_CODE_PURCHASE_SOFTBANK = 1896873989;
    public static final int REQUEST_CODE_PURCHASE_GOOGLE_CHECKOUT = 1896873990;

    /**
     * Result codes run from 0x10000001 to 0x10000004, one apart, and none of them equals the
     * request codes above or the small status ints.
     */
    public static final int RESULT_CODE_SUCCESS = 0x10000001;
    public static final int RESULT_CODE_FAIL = 0x10000002;
    public static final int RESULT_CODE_CANCEL = 0x10000003;
    public static final int RESULT_CODE_AUTH_CHECKED = 0x10000004;

    public static final String ENCRYPT_KEY = "MSIShgJS";

    /**
     * The category is the standard Android default category string.
     */
    public static final String CATEGORY_NAME_PAYMENT_WEBVIEW = "android.intent.category.DEFAULT";
    public static final String ACTION_NAME_PAYMENT_WEBVIEW = "ixrorio.hsp.paymentweb";
    public static final String LAYOUT_PAYMENT_WEBVIEW = "mobile_ixrorio_payment_webview";
    public static final String TAG_PAYMENT_WEB_VIEW = "paymentWebView";
    public static final String TAG_PAYMENT_CLOSE_BTN = "nomadTopbarClose";
    public static final String TAG_PAYMENT_WEB_VIEW_TITLE = "nomadTopbarTitle";
}
