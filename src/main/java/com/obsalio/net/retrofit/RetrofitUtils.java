package com.obsalio.net.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.SdkConfig;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP请求封装: the Retrofit service of the platform server, and requests by URL whose answer is
 * parsed into the bean that the request's tag (the SdkConfig URL field it was sent to) stands for.
 */
public final class RetrofitUtils {

    /**
     * 请求结果回调. onRequestSuccess gets the parsed bean, onRequestFail a message (String).
     */
    public interface RequestResultCallback {
        void onRequestSuccess(String tag, Object result);

        void onRequestFail(String tag, Object obj);
    }

    private static RetrofitUtils instance;

    private final Gson gson = new Gson();
    private final HttpService httpService;

    private RetrofitUtils() {
        // Callbacks run on the main thread, since they update views and show toasts.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SdkConfig.getInstance().apiHost)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        httpService = retrofit.create(HttpService.class);
    }

    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public HttpService getHttpService() {
        return httpService;
    }

    /**
     * @param path     请求地址 (absolute, or relative to the API host)
     * @param params   请求参数键值对, sent as the query string
     * @param callback 结果回调
     * @param tag      请求标记, handed back with the result
     */
    public void executeGet(String path, Map<String, String> params, RequestResultCallback callback, String tag) {
        httpService.get(path, params).enqueue(new ResultCallback(callback, tag));
    }

    /**
     * Same as executeGet, with the parameters sent as a form post.
     */
    public void executePost(String path, Map<String, String> params, RequestResultCallback callback, String tag) {
        httpService.post(path, params).enqueue(new ResultCallback(callback, tag));
    }

    /**
     * The bean each tag's screen reads its answer as; answers that carry no data read as
     * ObjectBean<DefaultBean>.
     */
    private static Type beanType(String tag) {
        SdkConfig config = SdkConfig.getInstance();
        if (config.loginApi.equals(tag)) {
            return new TypeToken<ObjectBean<LoginBean>>() { }.getType();
        } else if (config.updateCheckApi.equals(tag)) {
            return new TypeToken<ObjectBean<UpdateBean>>() { }.getType();
        } else if (config.userInfoUrl.equals(tag)) {
            return new TypeToken<ObjectBean<UserInfoBean>>() { }.getType();
        } else if (config.payRequestType.equals(tag)) {
            return new TypeToken<ObjectBean<OrderInfoBean>>() { }.getType();
        } else if (config.giftList.equals(tag)) {
            return new TypeToken<ArrayBean<GiftbagBean>>() { }.getType();
        }
        return new TypeToken<ObjectBean<DefaultBean>>() { }.getType();
    }

    private final class ResultCallback implements Callback<ResponseBody> {
        private final RequestResultCallback callback;
        private final String tag;

        ResultCallback(RequestResultCallback callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (!response.isSuccessful() || response.body() == null) {
                callback.onRequestFail(tag, "HTTP " + response.code());
                return;
            }
            Object bean;
            try {
                bean = gson.fromJson(response.body().string(), beanType(tag));
            } catch (Exception e) {
                callback.onRequestFail(tag, String.valueOf(e.getMessage()));
                return;
            }
            if (bean == null) {
                callback.onRequestFail(tag, "empty response");
            } else {
                callback.onRequestSuccess(tag, bean);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            callback.onRequestFail(tag, String.valueOf(t.getMessage()));
        }
    }
}
