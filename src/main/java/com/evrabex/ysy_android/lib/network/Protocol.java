/*
 * Builds request URLs by joining a host with an endpoint path. In a debug build with a non-empty
 * host saved in the debug preferences, that host is used; otherwise the fixed production host is
 * used. The class also holds the server result codes that callers compare against, and
 * ProtocolType holds the endpoint paths.
 */
package com.evrabex.ysy_android.lib.network;

import android.content.Context;
import android.text.TextUtils;

import com.evrabex.ysy_android.lib.YsyAndroidLibApplication;
import com.evrabex.ysy_android.lib.utils.UiUtils;

/**
 * @Description: 此处声明网络请求的一些公用参数
 */
public class Protocol {
    /**
     * Read once when the class loads, so the application context must already exist then, and a
     * host saved later is not seen until the process restarts.
     */
    private static String debugUrl = YsyAndroidLibApplication.getContext().getSharedPreferences("debugsp", Context.MODE_PRIVATE).getString("debugprotocol", "");
    public final static int REQ_SUCCESS = 0;        //请求接口成功
    /**
     * This code and the next make ExceptionEngine open the relogin dialog and make
     * MyRetrfitCallback skip its failure callback.
     */
    public final static int TOKEN_TIMEOUT_CODE = 1010106; //请求接口 token过期
    public final static int MULTI_DEVICE_LOGIN_CODE = 1010107;//多设备登陆

    public static final String DEFAULT_HOST = "http://api.example";   //正式环境


    /**
     * Also fixed at class load; in a release build generateUrl always takes the DEFAULT_HOST
     * branch.
     */
    private static Boolean isDebugMode = UiUtils.isApkInDebug(YsyAndroidLibApplication.getContext());//判断是否为debug模式


    /**
     * Plain concatenation with no separator added, so paths must start with a slash;
     * generateUrl("") returns the bare host, which RetrfitUtil uses as its base URL.
     */
    public static String generateUrl(String path) {
        if (isDebugMode && !TextUtils.isEmpty(debugUrl)) {
            return String.format("%s%s", debugUrl, path);
        } else {
            return String.format("%s%s", DEFAULT_HOST, path);
        }
    }

    /**
     * 接口地址
     */
    public static class ProtocolType {
        public static final String APP_UPDATE = "/api/cola/app/olympics/common/checkUpdate";//版本升级

        public static final String MAIN_BANNER = "/api/cola/app/olympics/carousel";	 		   //轮播图地址

        public static final String LOGIN_ACTION = "/api/cola/app/olympics/login"; //登录接口
        public static final String LOGIN_CAPTCHA = "/api/cola/app/olympics/checkCode"; //验证码接口

        public static final String MY_MENUS = "/api/cola/app/olympics/menu"; //工作台菜单
        public static final String ORDER_SUMMARY = "/api/cola/app/olympics/order/statistics"; //订单概览

        public static final String ORDER_LIST = "/api/cola/app/olympics/order/list";  //订单列表
        public static final String ORDER_DETAIL_DSD = "/api/cola/app/olympics/order/details"; //订单详情(代收点)

        public static final String ORDER_GROUP_SIGN_LIST = "/api/cola/app/olympics/order/signatureOrder"; //群签订单列表(代收点)
        public static final String DSD_ORDER_SIGN = "/api/cola/app/olympics/order/signature"; //签收订单(代收点)
        public static final String SIGN_CHECK = "/api/cola/app/olympics/order/viewSignature";  //签收

        public static final String APIUPLOAD = "/api/cola/app/olympics/file/upload";//图片上传

        public static final String MY_SALE_POINTS_LIST = "/api/cola/app/olympics/salesList";//销售点账户列表

        public static final String SALE_POINT_CLERK_EDIT = "/api/cola/app/olympics/editClerk"; //销售点账户编辑
        public static final String SALE_POINT_CLERK_DEL = "/api/cola/app/olympics/delClerk";   //销售点账户删除
    }
}
