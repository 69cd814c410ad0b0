/*
 * Compile-time constants: server addresses, the channel app id and key, and in HttpAction the
 * action names sent with requests. As static final Strings they are inlined into the classes that
 * use them, so a change takes effect only once those classes are recompiled.
 */
package com.talvonia.values;

public class ConstantValue {

    /**
     * 地址
     */
    public static final String BASE_URL = "api.taxportal.example";
    /**
     * Unlike BASE_URL, this and the two servers below carry a scheme prefix; D_SERVER is a raw IP
     * address with a port.
     */
    public static final String H5_SERVER = "http://web.taxportal.example";
    public static final String HS_SERVER = "https://console.taxportal.example/basic-web";
    public static final String D_SERVER = "http://203.0.113.10:5100";

    /**
     * 渠道Id
     */
    public static final String APPID = "YOUR_APP_ID";

    /**
     * 秘钥
     */
    public static final String key = "YOUR_SECRET_KEY";

    /**
     * action
     */
    public class HttpAction {
        //注册
        public static final String ACTION_REGISTER1 = "register1";
        /**
         * Registration is sent as two steps, register1 and then register2.
         */
        public static final String ACTION_REGISTER2 = "register2";
        //登陆
        public static final String ACTION_LOGIN = "login";
        //获取token
        public static final String ACTION_TOKEN = "token";
        //登出
        public static final String ACTION_LOGOUT = "logout";
        //获取个人信息
        public static final String ACTION_USERINFO = "member_info";
        //获取消息列表
        public static final String ACTION_GET_REMIND = "notify";
        //上传头像
        public static final String ACTION_UPLOAD_IMAGE = "avatar";
        //发送验证码
        public static final String ACTION_REQSMSCODE = "reqSmsCode";
        //更新
        public static final String ACTION_UPDATE = "update";
        //重置密码
        public static final String ACTION_RESETPWD1="resetPwd1";
        /**
         * Password reset is likewise split into two steps, resetPwd1 and resetPwd2.
         */
        public static final String ACTION_RESETPWD2="resetPwd2";

        //收藏
        public static final String ACTION_FAVOURITE = "favorite";

        //上报位置
        public static final String ACTION_LOCATION ="location";
    }
}
