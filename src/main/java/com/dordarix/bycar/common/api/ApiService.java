package com.dordarix.bycar.common.api;

import b.a.k_2;

import com.dordarix.bycar.bean.ADEntity;
import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.bean.AuthInfoEntity;
import com.dordarix.bycar.bean.AuthenticationState;
import com.dordarix.bycar.bean.AvatarUrlEntity;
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

public interface ApiService {

    @FormUrlEncoded
    @POST("/")
    k_2<Response<User>> loginUser(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> resetPassword(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> changePassword(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> bindPhone(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<VerifyCodeEntity>> requestVerifyCode(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<User>> fetchUser(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<UserInfo>> getUserInfo(@Field("str") String params);

    @Multipart
    @POST("http://upload.service.example/")
    k_2<Response<User>> uploadUserInfo(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> updateProfile(@Field("str") String params);

    @Multipart
    @POST("http://upload.service.example/")
    k_2<Response<AvatarUrlEntity>> uploadAvatar(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> logout(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<AuthenticationState>> getAuthenticationState(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> submitVerification(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<AuthInfoEntity>> getAuthInfo(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<BaseListResponse<ADEntity>> getAdList(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<OnGoing>> getOngoingOrder(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<OrderInfo>> getOrderInfo(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> submitRating(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> confirmOrder(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> requestRefund(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> saveAddress(@Field("str") String params);

    @Multipart
    @POST("/")
    k_2<Response> uploadPhotos(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> startTrip(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> finishTrip(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<LocationEntity>> getLocation(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<CommonListResponse<AwaitedOrder>> getAwaitedOrders(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> updateSettings(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> rateDriver(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> bindBankCard(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<CommonListResponse<AddressInfo>> getAddressList(@Field("str") String params);

    @Multipart
    @POST("/")
    k_2<Response<CreateOrderEntity>> createOrder(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<PayBalanceEntity>> getPayBalance(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<CommonListResponse<JournalRecordEntity>> getJournalRecordPage(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<OrderFreightEntity>> getOrderFreight(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<CancelEntity>> cancelOrder(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<OrderListResponse<OrdersListEntity>> getOrderList(@Field("str") String params);

    @FormUrlEncoded
    @POST("http://pay.service.example/wxpay/appjsapi.php")
    k_2<WechatPayEntity> requestWechatPay(@Field("data") String params);

    @FormUrlEncoded
    @POST("http://pay.service.example/alipay_jsy/signatures_url.php")
    k_2<String> getAlipaySignature(@Field("data") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<Wallet>> getWallet(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<CommonListResponse<JournalRecordEntity>> getJournalRecords(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> applyWithdrawal(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<CommonListResponse<BankCardEntity>> getBankCards(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> removeBankCard(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> markMessagesRead(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> deleteMessage(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<CommonListResponse<Coupon>> getCoupons(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> submitRequest(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> editAddress(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<ADEntity>> getAd(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<CommonListResponse<MessagesInfoEntity>> getMessagePage(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response<List<MessagesInfoEntity>>> getMessageList(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<CommonListResponse<AddressInfo>> getAddressPage(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> deleteAddress(@Field("str") String params);

    @FormUrlEncoded
    @POST("/")
    k_2<Response> sendRequest(@Field("str") String params);

}
