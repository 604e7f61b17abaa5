/*
 * Collects the string keys and fixed values used when building and reading request parameters,
 * callback maps and web-page protocol messages for payments. Several constants share one text,
 * such as "message", "ticket", "key", "billingServerUrl" and "shopServerUrl". Strings compare by
 * value, so names that share a text address the same entry wherever they are used as keys.
 */
package com.ixrorio.hsp.payment.constant;

public class ParamKey {

    public static final String MHG_PAYMENT = "mobileIxrorioPayment";
    public static final String MOBILE_PAYMENT = "mobilePayment";
    public static final String HGWAP_PROTOCOL = "hgwap";
    public static final String HGWAP_GET_USER_INFO = "getUserInfo";
    public static final String NSPCSP_PROTOCOL = "nspcsp";
    public static final String NSPCSP_BILL_PAGE_READY = "billPageReady";
    public static final String NSPCSP_BILL_SUCCESS = "billSuccess";
    public static final String NSPCSP_BILL_FAIL = "billFail";
    public static final String NSPCSP_BILL_CANCEL = "billCancel";
    public static final String NSPCSP_BILL_CLOSE = "billClose";
    /**
     * CHNL_C and CHNL differ only in letter case, so a case-sensitive map treats them as two
     * distinct keys; RSVSEQ and RSVSEQ_C follow the same pattern.
     */
    public static final String CHNL_C = "CHNL";
    public static final String CHNL = "chnl";
    public static final String PROD_NAME = "PNAME";
    public static final String HID = "hid";
    public static final String PACKAGE_NAME = "packageName";
    public static final String CALLBACK = "callback";
    public static final String RSVSEQ = "rsvSeq";
    public static final String RSVSEQ_C = "RSVSEQ";
    public static final String DETAIL = "detail";
    public static final String STATUS = "status";
    public static final String REMAIN = "remain";
    /**
     * AUTH_TICKET and TICKET hold the same text "ticket", so either name reads or writes the same
     * map entry.
     */
    public static final String AUTH_TICKET = "ticket";
    public static final String ERROR_CODE = "code";
    /**
     * ERROR_MESSAGE and BILL_FAIL_MESSAGE are both "message", so one map cannot hold separate
     * values for the two.
     */
    public static final String ERROR_MESSAGE = "message";
    public static final String TITLE = "title";
    public static final String PURCHASE_TIME = "purchaseTime";
    public static final String PURCHASE_STATE = "purchaseState";
    public static final String METHOD = "m";
    public static final String METHOD_PREPAY = "prepay";
    public static final String METHOD_REPORT = "report";
    /**
     * URL_BILLING_SERVER and BILLING_SERVER_URL are equal strings, as are URL_SHOP_SERVER and
     * SHOP_SERVER_URL, so either spelling finds the same value; changing the text of only one
     * would split them apart.
     */
    public static final String URL_BILLING_SERVER = "billingServerUrl";
    public static final String URL_SHOP_SERVER = "shopServerUrl";
    public static final String BILLING_SERVER_URL = "billingServerUrl";
    public static final String SHOP_SERVER_URL = "shopServerUrl";
    public static final String STORE_GATEWAY_SERVER_URL = "storeGatewayUrl";
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String ORDER_SEQ = "orderSeq";
    public static final String BILL_FAIL_MESSAGE = "message";
    public static final String ACTIVITY = "activity";
    public static final String GAME_NO = "gameNo";
    public static final String CP_COOKIE = "cpCookie";
    public static final String CP_COOKIE_STRING = "cpCookieString";
    public static final String CP_COOKIE_REG_TIME = "regTime";
    public static final String CP_COOKIE_EXIST_COOKIE = "existCookie";
    public static final String HSP_COOKIE = "hspCookie";
    public static final String GAME_VERSION = "gameClientVersion";
    public static final String IN_APP = "inApp";

    public static final String ORDER_SEQ_LIST = "orderSeqList";
    
    /**
     * LNC_KEY_KEY shares the text "key" with E_KEY further down.
     */
    public static final String LNC_KEY_KEY = "key";
    public static final String LNC_KEY_CODE = "mb747";
    /**
     * Unlike the keys around it, this value is a file-style name ending in ".json".
     */
    public static final String LNC_GET_PAYMENT_SERVER_PROTOCOL = "getBillingInfos.json";
    
    public static final String PAY_VER = "payVer";
    public static final String MEMBER_NO = "memberNo";
    public static final String PRODUCT_ID = "productId";
    public static final String STORE_TYPE = "storeType";
    public static final String PROCESS_SEQ = "processSequence";
    public static final String NOTIFY_ID_LIST = "notifyIdList";
    public static final String ITEM_ID_LIST = "itemIdList";
    public static final String STORE_ADD_INFO = "storeAddInfo";
    public static final String STORE_ID = "storeId";
    public static final String TX_LEVEL = "txLevel";
    public static final String TICKET = "ticket";
    public static final String SIGNED_DATA = "signedData";
    public static final String SIGNATURE = "signature";
    public static final String DEVELOPER_PAYLOAD = "developerPayload";
    public static final String KNOWN_NONCES = "knownNonces";
    public static final String ORDERS = "orders";
    public static final String ORDER_ID = "orderId";
    public static final String DEBUG = "debug";
    /**
     * PaymentConstant holds DEFAULT_GOOGLE_CHECKOUT_PURCHASE_TIMEOUT, 20000, under a matching
     * name.
     */
    public static final String GOOGLE_CHECKOUT_PURCHASE_TIMEOUT = "googleCheckoutPurchaseTimeout";
 
    
    public static final String ONE_TIME_AUTH_DATA = "authData";
    public static final String MARKET_CODE = "marketCode";
    public static final String PHONE_NUMBER = "phoneNumber";
    
    /**
     * E_MSG uses the short "msg", which is distinct from the "message" shared by the error keys
     * above.
     */
    public static final String E_MSG = "msg";
    public static final String E_KEY = "key";
    public static final String ADD_INFO = "addInfo";
    
    public static final String ENCRYPTED_STRING = "encryptedString";
    public static final String PROD_ID = "prodId";
}
