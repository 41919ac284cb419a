/*
 * Adapts Retrofit's callback into two abstract hooks: success with the body, or failure with a
 * code and a message. HTTP status failures report the status code, while thrown errors go through
 * ExceptionEngine. Relogin codes get no failure callback, because the engine's dialog handles
 * them.
 */
package com.evrabex.ysy_android.lib.network.retrofit;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evrabex.ysy_android.lib.network.Protocol;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit 最简单 adapter pattern的应用
 */
public abstract class MyRetrfitCallback<T> implements Callback<T> {

    private Activity activity;

    public MyRetrfitCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onApiSuccess(T response);

    public abstract void onApiOrHttpFailure(int code, String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
         // isDestroyed needs API 17; once the activity is gone, no hook is called at all.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        // Only status 200 counts as success, so other 2xx codes such as 204 reach
        // onApiOrHttpFailure.
        if (response.raw().code() == 200) {
            onApiSuccess(response.body());
        } else {
            Log.i("Retrofit", "http status failed" + response.raw().code());
            onApiOrHttpFailure(response.raw().code(), "网络通讯错误" + response.raw().code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.i("Retrofit", "onFailure" + t.toString());
        String message = ExceptionEngine.handleException(activity, t).message;
        // handleException runs twice here; the null check on the relogin dialog keeps the second
        // run from opening another dialog.
        int code = ExceptionEngine.handleException(activity, t).code;
        if (code == Protocol.MULTI_DEVICE_LOGIN_CODE || code == Protocol.TOKEN_TIMEOUT_CODE) {
            return;
        }
        onApiOrHttpFailure(code, TextUtils.isEmpty(message) ? "服务器内部错误" : message);
    }

}
