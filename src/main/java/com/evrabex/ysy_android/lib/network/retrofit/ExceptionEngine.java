/*
 * Turns any failure from a network call into an ApiException that carries a code and a message for
 * display, choosing the code by the failure's type. Server-reported errors keep the server's own
 * code. When that code means the token expired or the account logged in on another device, a
 * single dialog that cannot be cancelled is shown. Opening it clears stored settings, and
 * confirming it closes all activities and hands control to the current BaseActivity.
 */
package com.evrabex.ysy_android.lib.network.retrofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.evrabex.ysy_android.lib.R;
import com.evrabex.ysy_android.lib.YsyAndroidLibApplication;
import com.evrabex.ysy_android.lib.network.Protocol;
import com.evrabex.ysy_android.lib.network.retrofit.convertor.DataResultException;
import com.evrabex.ysy_android.lib.ui.BaseActivity;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 异常处理
 */
public class ExceptionEngine {

    //对应HTTP的状态码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    /**
     * Non-null while the relogin dialog is open; this stops repeated relogin errors from stacking
     * dialogs, and only the confirm button sets it back to null.
     */
    private static AlertDialog reloginDialog;

    /**
     * Checks run top to bottom and the first matching type wins; anything unmatched becomes
     * UNKNOWN. For example, a DataResultException with code 1010106 yields an ApiException with
     * code 1010106 and the server's message, and opens the relogin dialog.
     */
    public static ApiException handleException(final Activity activity, Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) { //HTTP错误
            ex = new ApiException(e, ERROR.HTTP_ERROR);
            ex.message = "网络错误，请检查网络";
            return ex;
        } else if(e instanceof UnknownHostException){
            ex = new ApiException(e,ERROR.NETWORD_ERROR);
            ex.message = "连接失败，请检查网络";
            return ex;
        }else if (e instanceof DataResultException) {//服务器返回的错误
            DataResultException resultException = (DataResultException) e;
            ex = new ApiException(resultException, resultException.getCode());
            ex.message = resultException.getMsg();
            if (resultException.getCode() == Protocol.MULTI_DEVICE_LOGIN_CODE ||
                    resultException.getCode() == Protocol.TOKEN_TIMEOUT_CODE) {
                reloginAction(activity, ex.message);
            }
            return ex;
        }else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ApiException(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";            //均视为解析错误
            return ex;

        }  else if (e instanceof ConnectException) {
            ex = new ApiException(e, ERROR.NETWORD_ERROR);
            ex.message = "连接失败";  //均视为网络错误
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e,ERROR.NETWORD_ERROR);
            ex.message = "连接超时";
            return ex;
        } else {
            ex = new ApiException(e, ERROR.UNKNOWN);
            ex.message = "未知错误";          //未知错误
            return ex;
        }
    }

    private static void reloginAction(final Activity activity, String message) {
        // Stored settings are cleared as soon as the dialog opens, before the user confirms.
        if (reloginDialog == null) {
            PreferenceSettings.clearAllData(activity);
            reloginDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_Transparent)).create();
            // The dialog is shown before its window content is replaced with the custom layout,
            // and the views are looked up only afterwards, because findViewById searches that
            // installed layout.
            reloginDialog.show();
            reloginDialog.getWindow().setContentView(R.layout.alert_dialog);
            final TextView btnSure = reloginDialog.findViewById(R.id.sure_btn);
            btnSure.setText("确定");
            TextView txtShow = reloginDialog.findViewById(R.id.txt_show);
            // An empty server message falls back to the built-in multi-device text.
            if (TextUtils.isEmpty(message)) {
                txtShow.setText("您的账号在另一台手机登录。如非本人操作，则密码可能已泄露，建议修改密码，请先重新登录！");
            } else {
                txtShow.setText(message);
            }
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloginDialog.dismiss();
                    reloginDialog = null;
                    // Disabling the button keeps a second tap from running the logout steps again.
                    btnSure.setEnabled(false);
                    YsyAndroidLibApplication myApplication = (YsyAndroidLibApplication) activity.getApplication();
                    // The activity passed to handleException must be a BaseActivity here, or the
                    // cast fails.
                    myApplication.clearAllAct();
                    ((BaseActivity) activity).onMultiDeviceLogin(activity);
                }
            });
            // With no cancel path, the dialog can close only through the button, the one place
            // reloginDialog is set back to null.
            reloginDialog.setCancelable(false);
        }
    }

    /**
     * 约定异常
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = UNKNOWN + 1;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = PARSE_ERROR + 1;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = NETWORD_ERROR + 1;
    }

    /**
     * code holds either an ERROR constant (1000 to 1003) or the server's code; message is a
     * separate public field that the engine fills in after construction, not the Throwable
     * message.
     */
    public static class ApiException extends Exception {

        public int code;
        public String message;

        public ApiException(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }

    }

}
