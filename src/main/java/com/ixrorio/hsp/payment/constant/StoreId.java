/*
 * Enumerates the supported stores, each with a short code string read through getValue. The codes
 * run from two to four characters, such as "TS2" and "GGSB".
 */
package com.ixrorio.hsp.payment.constant;

public enum StoreId {
    KOREA_NHN_BILLING("HG"),
    GOOGLE_CHECKOUT("GG"),
    KOREA_T_STORE("TS2"),
    KOREA_OLLEH_MARKET("OL"),
    KOREA_OZ_STORE("OZ"),
    JAPAN_SOFTBANK_PAYMENT("SB"),
    GOOGLE_CHECKOUT_SOFTBANK("GGSB");

    private String value;

    public String getValue() {
        return value;
    }

    private StoreId(String value) {
        this.value = value;
    }
}
