/*
 * Lazily builds one shared Retrofit instance whose OkHttp client adds an Accept header and a uuid
 * query parameter to every request, then signs JSON POST bodies. Signing parses the body into a
 * string map, adds user, device, app and time fields, and computes a signature keyed by the user's
 * token. The signed map then replaces the body as new JSON. Responses are decoded by the
 * empty-body and custom Gson converters, and callbacks are posted to the main thread.
 */
package com.evrabex.ysy_android.lib.network.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrabex.ysy_android.lib.AppContext;
import com.evrabex.ysy_android.lib.network.Protocol;
import com.evrabex.ysy_android.lib.network.retrofit.convertor.MyGsonConverterFactory;
import com.evrabex.ysy_android.lib.network.retrofit.convertor.NullOnEmptyConverterFactory;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;
import com.evrabex.ysy_android.lib.utils.SystemInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrfitUtil {
    private static Retrofit retrofit;
    /**
     * Shared by every request: it is replaced on each getRetrfitInstance call and read by the
     * interceptor when a request runs, so it tags whatever requests follow the latest call.
     */
    private static String uuid;


    public static Retrofit getRetrfitInstance(final Context context) {  //初始化retrofit
        uuid = UUID.randomUUID().toString(); //随机数，唯一
        // The client is built only on the first call, and the interceptor keeps the context from
        // that call.
        if (retrofit == null) {
            //设置 Debug Log 模式
            final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {}
            });
            // The logger above discards its input, so this body-level logging prints nothing.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            Interceptor headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder newBuilder = chain.request().newBuilder()
                            .addHeader("Accept","application/json;charset=utf-8");
                    // Taken before uuid is added, so the upload check below compares the URL as
                    // the caller built it.
                    HttpUrl originUrl = newBuilder.build().url();
                    Log.i("intercept", "intercept==>" + originUrl.encodedPath());
                    HttpUrl httpUrl = originUrl.newBuilder().setQueryParameter("uuid", uuid).build();
                    Request request1 = newBuilder
                            .url(httpUrl)
                            .build();
                    //上传接口不做签名处理
                    if (TextUtils.equals(originUrl.url().toString(), Protocol.generateUrl(Protocol.ProtocolType.APIUPLOAD))) {
                        return chain.proceed(request1);
                    }
                    //解析请求,获得请求方式，请求参数
                    String method = request1.method();
                    // Only POST requests reach the signing step; form-encoded POST bodies are sent
                    // unchanged.
                    if (!"GET".equals(method) && "POST".equals(method)) {
                        //post方式
                        RequestBody body = request1.body();
                        Map<String, String> params = new HashMap<>();
                        if (!(body instanceof FormBody)) {
                            //json格式
                            Buffer buffer = new Buffer();
                            body.writeTo(buffer);
                            String requestStr = buffer.readUtf8();
                            // An empty JSON body is sent unsigned.
                            if (!TextUtils.isEmpty(requestStr)) {
                                Gson gson = new Gson();
                                // The body has to be a flat JSON object, and its values are read
                                // as strings.
                                params = gson.fromJson(requestStr, new TypeToken<HashMap<String, String>>() {}.getType());
                                request1 = makeRequest(originUrl, request1, params, context);
                            }
                        }
                    }
                    return chain.proceed(request1);
                }
            };
            // headerInterceptor is an application interceptor and runs before the network-level
            // logger, so the logged request is the signed one.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(loggingInterceptor) //添加拦截
                    .addInterceptor(headerInterceptor)
                    .connectTimeout(10, TimeUnit.SECONDS) //设置超时时间
                    .readTimeout(25, TimeUnit.SECONDS)    //设置读取超时时间
                    .writeTimeout(20, TimeUnit.SECONDS)   //设置写入超时时间

                    .build();


            // Retrofit asks converters in the order they are added, so the empty-body converter
            // gets the first chance before Gson.
            retrofit = new Retrofit.Builder()           //实例化一个目标Retrofit
                    .addConverterFactory(new NullOnEmptyConverterFactory())       //存在空响应体
                    .addConverterFactory(MyGsonConverterFactory.create())         //设置Gson解析器
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client)                                             //设置okhttpClient,其中header,log,time_out 设置
                    .baseUrl(Protocol.generateUrl(""))
                    .callbackExecutor(new Executor() {                          //回调切回主线程
                        // Callbacks are posted to the main looper so they can touch views.
                        private final Handler handler = new Handler(Looper.getMainLooper());
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    /**
     * Fixed fields are added after the caller's, so a caller key with the same name is
     * overwritten. The signature is computed over the map before sign itself is added, uses the
     * current token from AppContext, and is upper-cased. The rebuilt body holds every value as a
     * string.
     */
    private static Request makeRequest(HttpUrl originUrl, Request originalRequest, Map<String, String> paramsMap, Context context) {
        paramsMap.put("userId", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.USER_ID, ""));  //userId插入用户id

        paramsMap.put("timestamp", String.valueOf(System.currentTimeMillis()));  //时间戳

        paramsMap.put("clientType", "Android");  //设备类型

        paramsMap.put("appType", "OLYMPICS");  //app类型
        paramsMap.put("appVerion", SystemInfo.currentVersion(context));       //app版本
        // Same value as the uuid query parameter set in the interceptor.
        paramsMap.put("uuid", uuid); //请求唯一标识
        paramsMap.put("apiVerion", "V1.0");       //接口版本
        paramsMap.put("imei", PreferenceSettings.getSettingStringIMEI(context, "")); //手机IMEI
        paramsMap.put("sign", CommonUtils.sign(CommonUtils.createLinkString(paramsMap), AppContext.getInstance().getToken(), "utf-8").toUpperCase());//签名
        String json = new Gson().toJson(paramsMap);
        //请求体
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        return originalRequest.newBuilder().post(body).build();
    }

}
