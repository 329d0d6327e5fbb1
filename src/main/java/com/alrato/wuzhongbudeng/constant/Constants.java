/*
 * Holds the server endpoints the app posts to, each built by appending a path to CALL_URL, plus a
 * fixed app-secret string in name=value form.
 */
package com.alrato.wuzhongbudeng.constant;

public class Constants {
    /**
     * Read once at class load. Setting the wuzhong.base.url system property before Constants is
     * first used redirects every endpoint below; otherwise the built-in default is used.
     */
    public static final String BASE_URL = System.getProperty("wuzhong.base.url", "http://203.0.113.10:3442/wuzhong");
    private static final String CALL_URL = BASE_URL + "/order";

    public static final String USER_LOGIN = CALL_URL + "/userLogin";
    public static final String USER_REGISTER = CALL_URL + "/userRegister";
    public static final String USER_RESET_PWD = CALL_URL + "/userResetPassword";
    public static final String USER_GET_AD = CALL_URL + "/userGetAD";
    public static final String MODIFY_PWD = CALL_URL + "/userUpdatePassword";

    public static final String WEI_XIN_PAY = CALL_URL + "/orderSubmit";
    /**
     * Both payment channels post to the same orderSubmit endpoint.
     */
    public static final String ALI__PAY = CALL_URL + "/orderSubmit";

    public static final String GET_ORDER_INFO = CALL_URL + "/orderQuery";
    public static final String REFUND_ORDER = CALL_URL + "/orderRefund";

    public static final String GET_CARD_MAC2 = CALL_URL + "/getCardMac2";
    public static final String SURE_RECHARGED = CALL_URL + "/getCardRechargeStatus";

    public static final String APP_SECRET = "appSecret=APP_SECRET_PLACEHOLDER";
}
