/*
 * Integer codes, 0x300xx for request outcomes and 0x10xx for permission requests; no two constants
 * share a value.
 */
package com.mitatec.sdk.net;

/**
 * Values are not assigned in declaration order, so check a new code against every existing value,
 * not just the last line, before adding it.
 */
public class ApiReturnCode {

    public static final int MSG_IO_EXCEPTION = 0x30001;
    public static final int MSG_JSON_EXCEPTION = 0x30002;
    public static final int MSG_MalformedURL_EXCEPTION = 0x30003;
    public static final int MSG_Protocol_EXCEPTION = 0x30004;
    public static final int MSG_SUCCESS = 0x30005;
    public static final int MSG_FAILURE = 0x30006;
    public static final int MSG_NO_AUTH = 0x30007;
    public static final int MSG_LOGIN_SUCCESS = 0x30008;
    public static final int MSG_LOGIN_URL_ERROR = 0x30009;
    /**
     * The codes are hexadecimal, so 0x30011 follows 0x30009 with 0x3000A to 0x3000F left unused.
     */
    public static final int MSG_COUNTER_START = 0x30011;
    public static final int MSG_COUNTER_END = 0x30012;
    public static final int MSG_COUNTER_ERROR = 0x30013;
    public static final int MSG_PAY_STATUS = 0x30014;
    public static final int MSG_PAY_SCREEN = 0x30015;
    public static final int FIND_PWD_SUCCESS = 0x30016;
    public static final int GET_CS_DATA_SUCCESS = 0x30017;
    public static final int GET_NETWORK_IMAGE_SUCCESS = 0x30018;
    public static final int GET_FCM_SUCCESS = 0x30019;
    /**
     * Fills the 0x30010 slot between 0x30009 and 0x30011, which the list above skips.
     */
    public static final int UPLOAD_USER_INFO_SUCCESS = 0x30010;
    public static final int FCM_UPLOAD_SUCCESS = 0x30020;
    public static final int APP_NEED_UPDATE = 0x30021;
    public static final int GET_ARTICLE_SUCCESS = 0x30028;
    public static final int GET_KAI_FU_SUCCESS = 0x30027;
    public static final int GET_NEWS_DATA_SUCCESS = 0x30026;
    public static final int GET_COUPON_DATA_SUCCESS = 0x30025;
    public static final int GET_GIFT_DATA_SUCCESS = 0x30022;
    public static final int GET_GIFT_CODE_SUCCESS = 0x30023;
    public static final int GET_GAME_DATA_SUCCESS = 0x30024;
    public static final int GET_TANG_COIN_SUCCESS = 0x30029;
    public static final int GET_XH_DATA_SUCCESS = 0x30031;
    public static final int GET_COUPON_CODE_SUCCESS = 0x30030;
    public static final int CHANGE_ACCOUNT_SUCCESS = 0x30032;
    public static final int GET_SYS_MSG_SUCCESS = 0x30033;
    public static final int GET_SYS_MSG_FAIL = 0x30034;
    public static final int APP_BEI_AN_HAO = 0x30035;           //APP 备案号

    /**
     * These two fit in 16 bits, whereas every 0x300xx value above needs more than 16 bits.
     */
    public static final int PERMISSION_INSTALL_APK = 0x1022;
    public static final int PERMISSION_WRITE_SDCARD = 0x1023;
}
