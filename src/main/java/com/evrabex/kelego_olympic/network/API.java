/*
 * Declares the Retrofit service interfaces for the app's backend, where each nested interface
 * holds one POST endpoint and a Retrofit instance turns it into a client. Most endpoints send a
 * String-to-String map as the request body, encoded by the Retrofit instance's converter, and
 * return a Call typed with a response entity from the response package. The exceptions are the
 * generic endpoint, which returns an RxJava Observable of the raw body, and the upload endpoint,
 * which sends multipart parts.
 */
package com.evrabex.kelego_olympic.network;

import com.evrabex.kelego_olympic.network.response.ApiMainBannerRespEntity;
import com.evrabex.kelego_olympic.network.response.AppUpdateRespEntity;
import com.evrabex.kelego_olympic.network.response.LoginResponseEntity;
import com.evrabex.kelego_olympic.network.response.MineMenusRespEntity;
import com.evrabex.kelego_olympic.network.response.MySalePointsRespEntity;
import com.evrabex.kelego_olympic.network.response.OdpOrderDetailEntity;
import com.evrabex.kelego_olympic.network.response.OrderListRespEntity;
import com.evrabex.kelego_olympic.network.response.OrderSumRespEntity;
import com.evrabex.kelego_olympic.network.response.SignCheckRespEntity;
import com.evrabex.ysy_android.lib.network.resp.BaseEntity;
import com.evrabex.ysy_android.lib.network.resp.UploadEntity;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Acts only as a namespace for the endpoint interfaces and has no members of its own.
 */
public class API {

    public interface ApiCommon {
        /**
         * With encoded set to true, the caller's path is inserted as-is, so slashes and query
         * characters are not percent-escaped. For example, "a/b?x=1" stays unchanged, which lets
         * one method reach any endpoint and leaves parsing of the raw ResponseBody to the caller.
         */
        @POST("{url}")
        Observable<ResponseBody> doCommonPost(
                @Path(value = "url", encoded = true) String path, @Body Map<String, String> map);
    }

    public interface ApiMainBanner {
        /**
         * Because the path starts with "/", Retrofit resolves it against the host root, so any
         * path segment in the base URL is dropped; the same holds for every fixed path below.
         */
        @POST("/api/cola/app/olympics/carousel")
        Call<ApiMainBannerRespEntity> getCall(@Body Map<String, String> map);
    }

    public interface ApiUserMenus {
        @POST("/api/cola/app/olympics/menu")
        Call<MineMenusRespEntity> getCall(@Body Map<String, String> map);
    }

    public interface ApiAppUpdate {
        @POST("/api/cola/app/olympics/common/checkUpdate")
        Call<AppUpdateRespEntity> getCall(@Body Map<String, String> map);
    }

    /**
     * The result parses into the library BaseEntity imported above, not the local
     * response.BaseEntity.
     */
    public interface ApiOrderSign {
        @POST("/api/cola/app/olympics/order/signature")
        Call<BaseEntity> getCall(@Body Map<String, String> map);
    }

    public interface ApiImgUpload {
        /**
         * Each key of the map becomes a part name, and each RequestBody supplies that part's
         * content and media type, so the caller builds the RequestBody values before calling.
         */
        @POST("/api/cola/app/olympics/file/upload")
        @Multipart
        Call<UploadEntity> myUpload(@PartMap Map<String, RequestBody> params);
    }

    public interface ApiDsdOrderDetail {
        @POST("/api/cola/app/olympics/order/details")
        Call<OdpOrderDetailEntity> getCall(@Body Map<String, String> map);
    }

    public interface ApiLoginCapctha {
        @POST("/api/cola/app/olympics/checkCode")
        Call<BaseEntity> getCall(@Body Map<String, String> map);
    }
    public interface ApiLogin {
        @POST("/api/cola/app/olympics/login")
        Call<LoginResponseEntity> getCall(@Body Map<String, String> map);
    }

    /**
     * Returns the same OrderListRespEntity as ApiOrderGroupSignList, so one parsing path can
     * handle both lists.
     */
    public interface ApiOrderList {
        @POST("/api/cola/app/olympics/order/list")
        Call<OrderListRespEntity> getCall(@Body Map<String, String> map);
    }

    public interface ApiOrderSummary {
        @POST("/api/cola/app/olympics/order/statistics")
        Call<OrderSumRespEntity> getCall(@Body Map<String, String> map);
    }

    public interface ApiSalePointList {
        @POST("/api/cola/app/olympics/salesList")
        Call<MySalePointsRespEntity> getCall(@Body Map<String, String> map);
    }

    /**
     * Edit and delete both reply with the library BaseEntity, so only the shared base fields come
     * back.
     */
    public interface ApiSalePointClerkEdit {
        @POST("/api/cola/app/olympics/editClerk")
        Call<BaseEntity> getCall(@Body Map<String, String> map);
    }

    public interface ApiSalePointClerkDel {
        @POST("/api/cola/app/olympics/delClerk")
        Call<BaseEntity> getCall(@Body Map<String, String> map);
    }

    public interface ApiSignCheck {
        @POST("/api/cola/app/olympics/order/viewSignature")
        Call<SignCheckRespEntity> getCall(@Body Map<String, String> map);
    }

    public interface ApiOrderGroupSignList {
        @POST("/api/cola/app/olympics/order/signatureOrder")
        Call<OrderListRespEntity> getCall(@Body Map<String, String> map);
    }
}
