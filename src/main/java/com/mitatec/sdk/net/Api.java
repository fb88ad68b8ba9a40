/*
 * Endpoint addresses for the SDK as string constants, most formed by joining HOST_URL or its
 * BASE_URL subpath to a page name, some already carrying a query that picks an action.
 */
package com.mitatec.sdk.net;

public class Api {

    /**
     * A full literal rather than built from HOST_URL, so changing the host constant does not move
     * it.
     */
    public static final String H5_GAME_URL = "https://www.gamehub.example/sysdk/EnterGame.asp";

    /**
     * Every field here is a compile-time constant, so Java copies its value into each class that
     * reads it; after editing one, rebuild those callers too.
     */
    public static final String HOST_URL = "https://www.gamehub.example/";

    /**
     * Depends on HOST_URL ending in a slash; without it the host and the subpath would run
     * together.
     */
    private static final String BASE_URL = HOST_URL + "sysdk/";

    //启动接口

    public static final String GAME_CHECK_VERSION = BASE_URL + "check_game_version.asp";//检查更新接口

    public static final String GET_ARTICLE_DETAIL = BASE_URL + "get_article.asp";

    public static final String FCM_API = BASE_URL + "get_fcm.asp";

    public static final String STAT_URL = BASE_URL + "count.asp";


    //数据接口
    public static final String GET_GAME_DATA = BASE_URL + "get_game_data.asp";

    public static final String GET_KAI_FU_DATA = BASE_URL + "get_zone_data.asp";

    public static final String GET_NEWS_DATA = BASE_URL + "get_news_data.asp";

    public static final String GET_COUPON_DATA = BASE_URL + "get_coupon_data.asp";

    public static final String GET_GIFT_DATA = BASE_URL + "get_gift_data.asp";

    public static final String GET_COUPON_CODE = BASE_URL + "get_coupon.asp";

    public static final String GET_GIFT_CODE = BASE_URL + "get_code.asp";

    public static final String GET_TANG_COIN_DATA = BASE_URL + "get_tangcoin.asp";

    public static final String CUSTOMER_LIST = BASE_URL + "get_cs_list.asp";

    //小号接口
    public static final String XH_LIST = BASE_URL + "xh/personal.asp";
    /**
     * These sit one directory deeper, under BASE_URL plus the xh folder.
     */
    public static final String PL_XH = BASE_URL + "xh/pl_xh.asp";
    public static final String CREATE_NEW_XH = BASE_URL + "xh/create_new_xh.asp";
    public static final String DEL_XH = BASE_URL + "xh/delete_xh.asp";
    public static final String CHANGE_NICK_NAME = BASE_URL + "xh/change_nickname.asp";
    public static final String CHANGE_ACCOUNT = BASE_URL + "xh/change_account.asp";


    /**
     * Already holds a query string, so further parameters must be appended with '&', not '?'.
     */
    public static final String QQ_LOGIN = HOST_URL + "redirectToExtLogin.asp?extlogin_type=QQ&redirect_uri=syclient";


    /**
     * The account.asp entries share one page and differ only in their action value, so any extra
     * parameters go after '&'.
     */
    public static final String LOGIN_URL = BASE_URL + "account.asp?action=login";
    public static final String MOBILE_LOGIN_URL = BASE_URL + "account.asp?action=phoneLogin";
    public static final String MOBILE_REGISTER_URL = BASE_URL + "account.asp?action=register";
    public static final String PAY_URL = BASE_URL + "sySdkPay.asp";
    public static final String RECHARGE = HOST_URL + "h/pay.asp";
    public static final String TOKEN_LOGIN_URL = BASE_URL + "account.asp?action=info";
    public static final String GET_CODE = BASE_URL + "send_reg_msg.asp";
    public static final String TRY_URL = BASE_URL + "account.asp?action=try";
    public static final String FIND_PWD_BY_PHONE = BASE_URL + "find_pwd_by_phone.asp";
    public static final String MODIFY_PWD = BASE_URL + "account.asp?action=modifyPwd";
    public static final String CERTIFICATION_URL = BASE_URL + "account.asp?action=verify";
    public static final String FIND_PWD_BY_CARD = BASE_URL + "account.asp?action=verifyCard";

    /**
     * SYB and WYB are written out in full and do not follow HOST_URL or BASE_URL.
     */
    public static final String SYB = "https://m.gamehub.example/a/html/426841.html";

    public static final String WYB = "https://www.gamehub.example/h/index.asp?miniClient=1";



    /**
     * Built on HOST_URL rather than BASE_URL; both use one page and differ only by action.
     */
    public static final String POST_ISSUE = HOST_URL + "h/msg.asp?action=qa_post";
    public static final String MY_ISSUE = HOST_URL + "h/msg.asp?action=qa_my";

    /**
     * Uses its own host, independent of HOST_URL.
     */
    public static final String UPLOAD_ROLE_INFO = "https://report.gamehub.example/uploadRole.php";
    /**
     * Written out in full although it matches the BASE_URL pattern, so a change to HOST_URL does
     * not reach it.
     */
    public static final String BIND_URL = "https://www.gamehub.example/sysdk/account.asp?action=bind";

    //行为扫点
    public static final String BEHAVIOR_REPORT = HOST_URL + "api/userbehavior.asp";

}
