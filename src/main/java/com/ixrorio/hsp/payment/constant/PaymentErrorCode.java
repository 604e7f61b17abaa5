/*
 * Defines numeric error codes for the payment library, grouped by the digits after the leading
 * 5000. It also defines small status values for purchase, shop, store gateway and item-check
 * results.
 */
package com.ixrorio.hsp.payment.constant;

public class PaymentErrorCode {

    /**
     * Within this first group the codes are not in numeric order: HSP_INIT is 50000001 and
     * STORE_MAINTENANCE is 50000002.
     */
    public static final int ERR_DEVICE = 50000000;
    public static final int ERR_STORE_MAINTENANCE = 50000002;
    public static final int ERR_HSP_INIT = 50000001;

    public static final int ERR_PAYMENT_LIB_EXCEPTION = 50001001;
    public static final int ERR_PAYMENT_LIB_ACTIVITY = 50001002;
    public static final int ERR_PAYMENT_LIB_WEBVIEW = 50001003;
    public static final int ERR_PAYMENT_LIB_NOT_SUPPORTED_STORE = 50001004;

    public static final int ERR_PAYMENT_LOGIN = 50002001;
    public static final int ERR_PAYMENT_MEMBER_AUTH = 50002002;

    public static final int ERR_PAYMENT_SHOP_SERVER = 50003001;
    public static final int ERR_PAYMENT_SHOP_SERVER_CHECK_ITEM = 50003002;

    public static final int ERR_PAYMENT_PURCHASE_PAGE = 50004001;
    public static final int ERR_PAYMENT_PURCHASE_FAIL = 50004002;

    public static final int ERR_PAYMENT_T_STORE_INIT_FAIL = 50005001;

    public static final int ERR_PAYMENT_STORE_GATEWAY_SERVER = 50006001;
    public static final int ERR_PAYMENT_STORE_GATEWAY_CONFIRM_ORDER_FAIL = 50006002;
    
    public static final int ERR_PAYMENT_NETWORK_UNAVAILABLE = 50009001;
    
    public static final int ERR_PAYMENT_NOT_LOGIN = 50010001;

    public static final int ERR_PAYMENT_GOOGLE_TIMEOUT = 50011001;
    public static final int ERR_PAYMENT_GOOGLE_NOT_SUPPORTED = 50011002;

    public static final int PAYMENT_SUCCESS = 0;

    /**
     * Store gateway failure is 1, while shop, purchase and item-request failures use -1, so one
     * shared failure value does not fit all of them.
     */
    public static final int STOREGATEWAY_STATUS_OK = 0;
    public static final int STOREGATEWAY_STATUS_FAIL = 1;

    public static final int SHOP_STATUS_OK = 0;
    public static final int SHOP_STATUS_FAIL = -1;

    /**
     * These are the same values as PaymentConstant's PAYMENT_FAIL, PAYMENT_SUCCESS and
     * PAYMENT_CANCEL.
     */
    public static final int PURCHASE_SUCCESS = 0;
    public static final int PURCHASE_FAIL = -1;
    public static final int PURCHASE_CANCEL = 9;

    public static final int REQUEST_ITEM_SUCCESS = 0;
    public static final int REQUEST_ITEM_FAIL = -1;

    public static final int CHECK_ITEM_TRUE = 0;
    public static final int CHECK_ITEM_FALSE = -1;
}
