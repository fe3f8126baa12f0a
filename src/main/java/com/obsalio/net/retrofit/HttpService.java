package com.obsalio.net.retrofit;

import com.obsalio.bean.AdsBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.bean.PayTagBean;
import com.obsalio.bean.SwitchBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The platform server's API. Paths are relative to SdkConfig's API host; the URL fields of
 * SdkConfig that RetrofitUtils requests by tag name the same server paths.
 */
public interface HttpService {

    /** A request by URL for RetrofitUtils.executeGet; the body is parsed for the tag. */
    @GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

    /** A form post by URL for RetrofitUtils.executePost. */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params);

    /** 配置: login entries and the default enter mode */
    @GET("api/sdk/config")
    Call<ObjectBean<CfgBean>> getSdkstatus(@QueryMap Map<String, String> params);

    /** 实名认证开关 */
    @GET("api/sdk/fcm_switch")
    Call<ObjectBean<SwitchBean>> FCMSwitch(@QueryMap Map<String, String> params);

    @GET("api/sdk/update")
    Call<ObjectBean<UpdateBean>> getUpgradeInfo(@QueryMap Map<String, String> params);

    /** 公告 */
    @GET("api/sdk/bulletin")
    Call<ObjectBean<AdsBean>> getAdsInfo(@QueryMap Map<String, String> params);

    @GET("api/user/info")
    Call<ObjectBean<UserInfoBean>> getUserInfo(@QueryMap Map<String, String> params);

    @GET("api/sms/send")
    Call<ObjectBean<DefaultBean>> sendSMSCode(@QueryMap Map<String, String> params);

    @GET("api/sms/check")
    Call<ObjectBean<DefaultBean>> checkSMSCode(@QueryMap Map<String, String> params);

    @GET("api/user/phone_login")
    Call<ObjectBean<LoginBean>> loginByPhone(@QueryMap Map<String, String> params);

    /** 游客登录 */
    @GET("api/user/tourist")
    Call<ObjectBean<LoginBean>> touristLogin(@QueryMap Map<String, String> params);

    @GET("api/user/register")
    Call<ObjectBean<LoginBean>> register(@QueryMap Map<String, String> params);

    /** 游客通过手机激活 */
    @GET("api/user/active_phone")
    Call<ObjectBean<LoginBean>> activeByPhone(@QueryMap Map<String, String> params);

    /** 游客通过账号密码激活 */
    @GET("api/user/active_uname")
    Call<ObjectBean<LoginBean>> activeByUname(@QueryMap Map<String, String> params);

    /** 游客通过账号密码及实名信息激活 */
    @GET("api/user/active_rname")
    Call<ObjectBean<LoginBean>> activeByRname(@QueryMap Map<String, String> params);

    @GET("api/user/bind_phone")
    Call<ObjectBean<DefaultBean>> bindPhone(@QueryMap Map<String, String> params);

    /** 实名认证: name and ID card for the account */
    @GET("api/user/realname")
    Call<ObjectBean<DefaultBean>> verifyRealName(@QueryMap Map<String, String> params);

    @GET("api/news/list")
    Call<ObjectBean<MsgListBean>> getNews(@QueryMap Map<String, String> params);

    @GET("api/news/detail")
    Call<ObjectBean<MessageBean>> getNewsDetail(@QueryMap Map<String, String> params);

    /** 支付方式: 1 H5, 2 native */
    @GET("api/pay/status")
    Call<ObjectBean<CfgBean>> getPaystatus(@QueryMap Map<String, String> params);

    @GET("api/pay/tags")
    Call<ObjectBean<PayTagBean>> paytag(@QueryMap Map<String, String> params);

    /** 网银WAP下单 */
    @FormUrlEncoded
    @POST("api/pay/order_wap")
    Call<ObjectBean<OrderInfoBean>> wapPay(@FieldMap Map<String, String> params);
}
