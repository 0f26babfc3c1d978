/*
 * Retrofit endpoints for merchant-side actions: verification codes, passwords, merchant users,
 * push settings, share content and version notes. Every method POSTs a form with the same three
 * fields, reqData, merchantId and userId. Because each field is marked encoded = true, Retrofit
 * sends the values as given, so the caller must supply them already form-encoded. Each call
 * returns an RxJava 1 Observable, and the request is made only when it is subscribed. Paths are
 * relative to the base URL of the Retrofit instance that creates the interface, and each reply is
 * parsed into the declared type.
 */
package com.welsalia.quicktransfer.service;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.welsalia.quicktransfer.model.AddressInfo;
import com.welsalia.quicktransfer.model.ContactCard;
import com.welsalia.quicktransfer.model.MessageResult;
import com.welsalia.quicktransfer.model.UserDetailResult;
import com.welsalia.quicktransfer.model.UserManageList;
import com.welsalia.quicktransfer.model.ValueResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface MerchantApi {

    /**
     * The reply is a ValueResult, which carries only ResultCode fields.
     */
    @POST("getMobileVerifyCode.htm")
    @FormUrlEncoded
    Observable<ValueResult> sendVerifyCode(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * The reply is parsed as a ContactCard.
     */
    @POST("userModPwd.htm")
    @FormUrlEncoded
    Observable<ContactCard> changePassword(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * The reply's users list holds one UserManageInfo per merchant user.
     */
    @POST("queryMerOwnUsers.htm")
    @FormUrlEncoded
    Observable<UserManageList> getUserList(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * Only the ResultCode fields are read; operateUser and updatePushSetting reply the same way.
     */
    @POST("merAddUser.htm")
    @FormUrlEncoded
    Observable<ResultCode> addUser(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * The reply's userDetail carries one user as a UserManageInfo.
     */
    @POST("queryMerUserDetail.htm")
    @FormUrlEncoded
    Observable<UserDetailResult> queryUserInfo(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("changeMerUserStatus.htm")
    @FormUrlEncoded
    Observable<ResultCode> operateUser(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("pushSet.htm")
    @FormUrlEncoded
    Observable<ResultCode> updatePushSetting(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * The reply is parsed as an AddressInfo.
     */
    @POST("shareContent.htm")
    @FormUrlEncoded
    Observable<AddressInfo> getShareContent(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * The version notes come back as MessageResult's content.
     */
    @POST("getVerDiscribe.htm")
    @FormUrlEncoded
    Observable<MessageResult> getVersionDes(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );
}
