/*
 * Supplies base addresses for the shop, billing and store gateway servers, along with the action
 * paths appended to them.
 */
package com.ixrorio.hsp.payment.constant;

public class ServerUrlConstant {

    /**
     * Only the shop base uses plain http; the other two use https.
     */
    public static final String URL_SHOP_SERVER = "http://shop.example";
    public static final String URL_BILLING_SERVER = "https://billing.example";
    public static final String URL_STORE_GATEWAY_SERVER = "https://gateway.example";

    /**
     * Each path begins with "/" and the bases end without one, so plain concatenation yields a
     * single separator.
     */
    public static final String REQUEST_SHOP_PAY_ACTION = "/shop.nhn";
    public static final String REQUEST_SHOP_DELIVER_STAND_ALONE_ITEM_ACTION = "/deliverStandAloneItem.nhn";
    public static final String REQUEST_SHOP_ERROR_REPORT_ACTION = "/error.nhn";
    public static final String REQUEST_SHOP_CHECK_ITEM_ACTION = "/checkitem.nhn";
    public static final String REQUEST_BILLING_PAY_ACTION = "/pay/mobile/pay.nhn";

    public static final String REQUEST_STORE_GATEWAY_CONFIRM_ORDER_ACTION = "/confirmOrder.nhn";
    public static final String REQUEST_STORE_GATEWAY_SEND_STATUS_ACTION = "/sendStatus.nhn";
    public static final String REQUEST_STORE_GATEWAY_RETRY_ORDER_ACTION = "/retryOrder.nhn";
}
