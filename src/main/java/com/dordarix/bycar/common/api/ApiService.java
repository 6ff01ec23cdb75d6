/*
 * Declares the Retrofit endpoints that the app calls as RxJava Flowables. Most endpoints POST one
 * form-encoded field named "str" to the base path, so nothing in the URL tells them apart; the
 * operation has to be carried inside that string. A few send multipart part maps instead. Two
 * payment calls use absolute URLs with a "data" field, and Retrofit uses those URLs in place of
 * the base URL. Results arrive wrapped in Response or in one of several list wrappers, which
 * BaseObserver subscribers then unpack.
 */
package com.dordarix.bycar.common.api;

import io.reactivex.Flowable;

import com.dordarix.bycar.bean.ADEntity;
import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.bean.AuthInfoEntity;
import com.dordarix.bycar.bean.AuthenticationState;
import com.dordarix.bycar.bean.AvatarUrlEntity;
import com.dordarix.bycar.bean.AwaitOrderListResponse;
import com.dordarix.bycar.bean.AwaitedOrder;
import com.dordarix.bycar.bean.BankCardEntity;
import com.dordarix.bycar.bean.BaseListResponse;
import com.dordarix.bycar.bean.CancelEntity;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.Coupon;
import com.dordarix.bycar.bean.CreateOrderEntity;
import com.dordarix.bycar.bean.JournalRecordEntity;
import com.dordarix.bycar.bean.LocationEntity;
import com.dordarix.bycar.bean.MessagesInfoEntity;
import com.dordarix.bycar.bean.OnGoing;
import com.dordarix.bycar.bean.OrderFreightEntity;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.OrderListResponse;
import com.dordarix.bycar.bean.OrdersListEntity;
import com.dordarix.bycar.bean.PayBalanceEntity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.User;
import com.dordarix.bycar.bean.UserInfo;
import com.dordarix.bycar.bean.VerifyCodeEntity;
import com.dordarix.bycar.bean.Wallet;
import com.dordarix.bycar.bean.WechatPayEntity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Retrofit implements this interface at runtime through RetrofitClient.getApiService(). The
 * declared return types decide which converter parses each body.
 */
public interface ApiService {

    /**
     * Typical form call: the whole request is serialized into the single "str" field, and the
     * reply is decoded by the Gson converter into Response<User>.
     */
    @FormUrlEncoded
    @POST("/")
    Flowable<Response<User>> loginUser(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> resetPassword(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> changePassword(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> bindPhone(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<VerifyCodeEntity>> requestVerifyCode(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<User>> fetchUser(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<UserInfo>> getUserInfo(@Field("str") String params);

    /**
     * Multipart with an absolute URL, so the request bypasses the base URL. Each map entry becomes
     * one part, named by its key.
     */
    @Multipart
    @POST("http://upload.service.example/")
    Flowable<Response<User>> uploadUserInfo(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> updateProfile(@Field("str") String params);

    /**
     * Same absolute upload URL as uploadUserInfo, but the reply is read as an AvatarUrlEntity
     * instead of a User.
     */
    @Multipart
    @POST("http://upload.service.example/")
    Flowable<Response<AvatarUrlEntity>> uploadAvatar(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> logout(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<AuthenticationState>> getAuthenticationState(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> submitVerification(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<AuthInfoEntity>> getAuthInfo(@Field("str") String params);

    /**
     * Reads its reply as BaseListResponse rather than Response, so BaseObserver's token check,
     * which only inspects Response instances, depends on that class's hierarchy.
     */
    @FormUrlEncoded
    @POST("/")
    Flowable<BaseListResponse<ADEntity>> getAdList(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<OnGoing>> getOngoingOrder(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<OrderInfo>> getOrderInfo(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> submitRating(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> confirmOrder(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> requestRefund(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> saveAddress(@Field("str") String params);

    /**
     * Multipart like the upload calls, but posted to the base path, so it goes to the main API
     * host.
     */
    @Multipart
    @POST("/")
    Flowable<Response> uploadPhotos(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> startTrip(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> finishTrip(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<LocationEntity>> getLocation(@Field("str") String params);

    /**
     * Returns a CommonListResponse of AwaitedOrder. getAwaitOrderList returns the same element
     * type in a different wrapper.
     */
    @FormUrlEncoded
    @POST("/")
    Flowable<CommonListResponse<AwaitedOrder>> getAwaitedOrders(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> updateSettings(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> rateDriver(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> bindBankCard(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<CommonListResponse<AddressInfo>> getAddressList(@Field("str") String params);

    /**
     * Order creation is sent as multipart parts. publishOrder returns the same CreateOrderEntity
     * from a form-encoded "str" request.
     */
    @Multipart
    @POST("/")
    Flowable<Response<CreateOrderEntity>> createOrder(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<PayBalanceEntity>> getPayBalance(@Field("str") String params);

    /**
     * Same element type and signature as getJournalRecords; only the content of "str" can make the
     * two differ.
     */
    @FormUrlEncoded
    @POST("/")
    Flowable<CommonListResponse<JournalRecordEntity>> getJournalRecordPage(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<OrderFreightEntity>> getOrderFreight(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<CancelEntity>> cancelOrder(@Field("str") String params);

    /**
     * Uses OrderListResponse, a wrapper of its own, rather than CommonListResponse.
     */
    @FormUrlEncoded
    @POST("/")
    Flowable<OrderListResponse<OrdersListEntity>> getOrderList(@Field("str") String params);

    /**
     * Absolute payment URL with a "data" field. The body is decoded straight into WechatPayEntity
     * with no Response wrapper.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/wxpay/appjsapi.php")
    Flowable<WechatPayEntity> requestWechatPay(@Field("data") String params);

    /**
     * Declared as String, so the ScalarsConverterFactory that RetrofitClient registers before Gson
     * hands back the raw body text.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/alipay_jsy/signatures_url.php")
    Flowable<String> getAlipaySignature(@Field("data") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<Wallet>> getWallet(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<CommonListResponse<JournalRecordEntity>> getJournalRecords(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> applyWithdrawal(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<CommonListResponse<BankCardEntity>> getBankCards(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> removeBankCard(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> markMessagesRead(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> deleteMessage(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<CommonListResponse<Coupon>> getCoupons(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> submitRequest(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> editAddress(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<ADEntity>> getAd(@Field("str") String params);

    /**
     * Paged variant inside a CommonListResponse. getMessageList returns a plain List inside
     * Response.
     */
    @FormUrlEncoded
    @POST("/")
    Flowable<CommonListResponse<MessagesInfoEntity>> getMessagePage(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response<List<MessagesInfoEntity>>> getMessageList(@Field("str") String params);

    /**
     * Paged counterpart of getAddressList, with the same wrapper and element type.
     */
    @FormUrlEncoded
    @POST("/")
    Flowable<CommonListResponse<AddressInfo>> getAddressPage(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> deleteAddress(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    Flowable<Response> sendRequest(@Field("str") String params);

    /**
     * Form-encoded alternative to createOrder that yields the same CreateOrderEntity.
     */
    @FormUrlEncoded
    @POST("/")
    Flowable<Response<CreateOrderEntity>> publishOrder(@Field("str") String params);

    /**
     * Uses the AwaitOrderListResponse wrapper. getAwaitedOrders reads the same orders through
     * CommonListResponse.
     */
    @FormUrlEncoded
    @POST("/")
    Flowable<AwaitOrderListResponse<AwaitedOrder>> getAwaitOrderList(@Field("str") String params);

}
