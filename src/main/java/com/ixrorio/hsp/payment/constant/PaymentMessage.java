/*
 * Lists identifiers for payment error messages, confirmation prompts, dialog buttons and the
 * dialog title. Each value is a lower-case name with underscores, so it serves as a lookup key for
 * the text rather than as the text a user sees.
 */
package com.ixrorio.hsp.payment.constant;

public class PaymentMessage {
    public static final String ERR_MSG_EXCEPTION = "payment_err_msg_exception";
    public static final String ERR_MSG_TIMEOUT = "payment_err_msg_timeout";
    public static final String ERR_MSG_INTENT = "payment_err_msg_intent";
    
    public static final String ERR_MSG_SHOP_SERVER = "payment_err_msg_shop_server";
    public static final String ERR_MSG_ID_MAPPING = "payment_err_msg_id_mapping";
    public static final String ERR_MSG_STORE_GATEWAY_SERVER = "payment_err_msg_store_gateway_server";
    public static final String ERR_MSG_LIB_INIT_FAIL = "payment_err_msg_lib_init";
    public static final String ERR_MSG_LOGIN = "payment_err_msg_login";
    public static final String ERR_MSG_INVALID_LOGIN = "payment_err_msg_invalid_login";
    public static final String ERR_MSG_MEMBER_AUTH = "payment_err_msg_member_auth";
    public static final String ERR_MSG_CLIENT_DB = "payment_err_msg_db";
    /**
     * The T store key writes "tstore" with no underscore inside, unlike its constant name.
     */
    public static final String ERR_MSG_T_STORE_PURCHASE = "payment_err_msg_tstore_purchase";
    public static final String ERR_MSG_BILLING_SERVER = "payment_err_msg_billing_server";
    public static final String ERR_MSG_UNSUPPORTED_STORE = "payment_err_msg_unsupported_store";
    public static final String ERR_MSG_COMMON = "payment_err_msg_common";
    public static final String ERR_MSG_COMMON_HSP = "payment_err_msg_hsp";
    public static final String ERR_MSG_GOOGLE_CHECKOUT = "payment_err_msg_google_error";
    /**
     * ERR_MSG_NETWORK_TIMEOUT is a separate key from ERR_MSG_TIMEOUT above, so each can carry
     * different text.
     */
    public static final String ERR_MSG_NETWORK_TIMEOUT = "payment_err_msg_network_timeout";
    public static final String ERR_MSG_TASK_NOT_FINISHED = "payment_err_msg_task_not_finished";
    public static final String ERR_MSG_NOT_LOGIN = "payment_err_msg_not_login";
    public static final String ERR_MSG_PWD_CHECK = "payment_err_msg_pwd_check";

    public static final String ERR_MSG_NULL_ACTIVITY = "payment_err_msg_null_activity";
    public static final String ERR_MSG_GIVE_ITEM_FAIL = "payment_err_msg_give_item_fail";
    
    public static final String ERR_MSG_UNSUPPORTED_DEVICE = "payment_err_msg_unsupported_device";
    
    /**
     * The value of MSG_REQUEST_PURCHASE_IN_PROGRESS drops the "in_progress" part of its name, so
     * search for it by value, not by the constant name.
     */
    public static final String MSG_REQUEST_PURCHASE_IN_PROGRESS = "payment_msg_request_purchase";
    public static final String MSG_CONFIRM_PURCHASE = "payment_msg_confirm_purchase";
    public static final String MSG_CONFIRM_FINISH_PURCHASE = "payment_msg_confirm_finish_purchase";

    /**
     * MSG_PROCESSING alone uses dots and an "hsp." prefix instead of the underscore "payment_"
     * form, so code that builds or checks names by the "payment_" prefix will not match it.
     */
    public static final String MSG_PROCESSING = "hsp.payment.msg.processing";
    /**
     * Button and title keys follow the same "payment_" prefix as the messages, with "btn" or
     * "title" after it.
     */
    public static final String BTN_YES = "payment_btn_yes";
    public static final String BTN_NO = "payment_btn_no";
    public static final String BTN_CANCEL = "payment_btn_cancel";
    public static final String BTN_CONFIRM = "payment_btn_confirm";
    public static final String DIALOG_TITLE_PAYMENT = "payment_title_dialog_purchase";
}
