/*
 * Retrofit interface for login, version check and dashboard data. Each method is a form-encoded
 * POST that returns an RxJava Observable of the parsed model, and the request is only sent when
 * that Observable is subscribed. The relative paths resolve against the base URL of the Retrofit
 * instance that creates the interface. Requests send either a single "reqData" field, a
 * caller-built field map, or "reqData" together with "merchantId" and "userId".
 */
package com.welsalia.quicktransfer.service;

import rx.Observable;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.model.ApplyInfo;
import com.welsalia.quicktransfer.model.ItemDetail;
import com.welsalia.quicktransfer.model.OrderDetail;
import com.welsalia.quicktransfer.model.TerritoryMark;
import com.welsalia.quicktransfer.model.TradeLists;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MainApi {

    /**
     * Only "reqData" is sent, without the merchantId and userId fields that the account calls
     * below carry.
     */
    @POST("login.htm")
    @FormUrlEncoded()
    Observable<AccountDetail> login(
            @Field("reqData") String reqData
    );

    /**
     * Each map entry becomes one form field. encoded = true means Retrofit does no escaping, so
     * callers must pass values that are already URL-encoded.
     */
    @POST("transactionGraphs.htm")
    @FormUrlEncoded()
    Observable<TradeLists> getTransactionGraphs(
            @FieldMap(encoded = true) Map<String, String> params
    );

    @POST("clientVersionCheck.htm")
    @FormUrlEncoded()
    Observable<ItemDetail> checkClientVersion(
            @Field("reqData") String reqData
    );

    @POST("workSpace.htm")
    @FormUrlEncoded()
    Observable<OrderDetail> getWorkSpace(
            @FieldMap(encoded = true) Map<String, String> params
    );

    @POST("getBizConfig.htm")
    @FormUrlEncoded()
    Observable<TerritoryMark> getBizConfig(
            @FieldMap(encoded = true) Map<String, String> params
    );

    /**
     * Same path as TransferApi.queryBalance, but here the caller supplies the fields as a map
     * instead of the fixed three.
     */
    @POST("queryBalance.htm")
    @FormUrlEncoded
    Observable<ApplyInfo> queryBalance(
            @FieldMap(encoded = true) Map<String, String> params
    );

    /**
     * These calls send identity fields beside "reqData", all marked already encoded; logout and
     * password check return only a ResultCode.
     */
    @POST("logout.htm")
    @FormUrlEncoded
    Observable<ResultCode> logout(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("getUserInfo.htm")
    @FormUrlEncoded
    Observable<AccountDetail> getUserInfo(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("checkLoginPwd.htm")
    @FormUrlEncoded
    Observable<ResultCode> checkLoginPassword(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );
}
