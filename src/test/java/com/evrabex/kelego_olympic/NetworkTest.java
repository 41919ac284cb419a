/*
 * Tests the Retrofit layer against the stub ApiServer. Every call goes through
 * RetrfitUtil.getRetrfitInstance and a MyRetrfitCallback that writes the outcome into the shared
 * result array. Each call clears result[0] first and then waits until it is set again. It checks
 * that the logged-in user changes what the server returns, that a JSON number in the body is
 * accepted, and that multipart uploads work. It also checks that server error codes and lost
 * connections reach the caller, and that a token replaced on the server ends the session.
 */
package com.evrabex.kelego_olympic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evrabex.kelego_olympic.activity.AboutUsActivity;
import com.evrabex.kelego_olympic.activity.LoginActivity;
import com.evrabex.kelego_olympic.activity.SplashActivity;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.MineMenusRespEntity;
import com.evrabex.kelego_olympic.network.response.OrderListRespEntity;
import com.evrabex.ysy_android.lib.network.resp.UploadEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import apistub.ApiServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Network layer. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends TestSupport {
    /**
     * result[0] holds either the response object or, on failure, the int code; result[1] holds the
     * failure message. It must be cleared before each call, because the wait only checks that
     * result[0] is non-null.
     */
    private final Object[] result = new Object[2];

    /**
     * A test-only Retrofit interface for the order-list endpoint that takes a free-form map, so a
     * body with an int value can be sent.
     */
    interface OrderPage {
        @POST("/api/cola/app/olympics/order/list")
        Call<OrderListRespEntity> getCall(@Body Map<String, Object> map);
    }

    /**
     * The callback records the outcome in result and does nothing else.
     */
    private <T> MyRetrfitCallback<T> callback(Activity activity) {
        return new MyRetrfitCallback<T>(activity) {
            @Override
            public void onApiSuccess(T response) {
                result[0] = response;
            }

            @Override
            public void onApiOrHttpFailure(int code, String message) {
                result[0] = code;
                result[1] = message;
            }
        };
    }

    /**
     * Returns the menu keys joined by spaces in server order, so a whole menu can be compared as
     * one string.
     */
    private String menuKeys(Activity activity) {
        result[0] = null;
        RetrfitUtil.getRetrfitInstance(activity).create(API.ApiUserMenus.class).getCall(new HashMap<>()).enqueue(callback(activity));
        waitUntil(() -> result[0] != null);
        StringBuilder keys = new StringBuilder();
        for (MineMenusRespEntity.DataBean item : ((MineMenusRespEntity) result[0]).data) {
            keys.append(item.key).append(' ');
        }
        return keys.toString().trim();
    }

    @Test
    public void signedPostsCarryTheUserAndUploadsGoUnsigned() {
        // The activity is launched before any login, and the later loginAs calls change which user
        // each request speaks for.
        Activity activity = launch(AboutUsActivity.class, new Intent());
        loginAs("10001");
        assertTrue(menuKeys(activity).startsWith("我的售点"));
        loginAs("10002");
        assertEquals("版本更新 联系客服 关于我们", menuKeys(activity));
        Map<String, Object> numbered = new HashMap<>();
        numbered.put("status", "PSZ");
        numbered.put("page", 3);   // a JSON number is signed and sent as written
        result[0] = null;
        RetrfitUtil.getRetrfitInstance(activity).create(OrderPage.class).getCall(numbered).enqueue(callback(activity));
        waitUntil(() -> result[0] != null);
        assertEquals(2, ((OrderListRespEntity) result[0]).data.size());

        Map<String, RequestBody> parts = new HashMap<>();
        // Retrofit builds the part header as form-data; name="key", so the embedded quote and ";
        // filename=" in the key add a filename qm.jpg to the upload.
        parts.put("file\"; filename=\"qm.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{(byte) 0xFF, (byte) 0xD8, 1}));
        result[0] = null;
        RetrfitUtil.getRetrfitInstance(activity).create(API.ApiImgUpload.class).myUpload(parts).enqueue(callback(activity));
        waitUntil(() -> result[0] != null);
        assertTrue(((UploadEntity) result[0]).data.fullUrl.startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void serverCodesAndConnectionErrorsReachTheCaller() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        RetrfitUtil.getRetrfitInstance(login).create(API.ApiLoginCapctha.class)
                .getCall(java.util.Collections.singletonMap("account", "13900000000")).enqueue(callback(login));
        waitUntil(() -> result[0] != null);
        // The server's business code 1 and its message reach onApiOrHttpFailure unchanged.
        assertEquals(1, result[0]);
        assertEquals("该手机号未开通账号", result[1]);

        // With the server unreachable, pressing the captcha button ends in the connection-failed
        // toast instead of a hang.
        serverDown(() -> {
            ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000002");
            login.findViewById(R.id.bt_captcha).performClick();
            waitForToast("连接失败");
        });
    }

    @Test
    public void aLoginElsewhereAsksToLogInAgainAndRestarts() {
        loginAs("10001");
        // Replacing the user's token on the server makes the one stored by loginAs stale, so the
        // first request from the main screen is rejected.
        server.getStore().tokens.put("10001", "newer-login");
        MainActivity main = launch(MainActivity.class, new Intent());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备登录，请重新登录", ((TextView) dialog.findViewById(R.id.txt_show)).getText().toString());
        // The stored user id is already cleared while the dialog is still showing, before the user
        // confirms.
        assertEquals("", PreferenceSettings.getSettingString(app, PreferenceSettings.SettingsField.USER_ID, ""));
        // Confirming finishes the main screen and restarts the app from SplashActivity.
        dialog.findViewById(R.id.sure_btn).performClick();
        assertTrue(main.isFinishing());
        waitForStarted(SplashActivity.class);
    }
}
