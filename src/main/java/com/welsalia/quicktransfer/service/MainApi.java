package com.welsalia.quicktransfer.service;

import c.g_2;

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

    @POST("login.htm")
    @FormUrlEncoded()
    g_2<AccountDetail> login(
            @Field("reqData") String reqData
    );

    @POST("transactionGraphs.htm")
    @FormUrlEncoded()
    g_2<TradeLists> getTransactionGraphs(
            @FieldMap(encoded = true) Map<String, String> params
    );

    @POST("clientVersionCheck.htm")
    @FormUrlEncoded()
    g_2<ItemDetail> checkClientVersion(
            @Field("reqData") String reqData
    );

    @POST("workSpace.htm")
    @FormUrlEncoded()
    g_2<OrderDetail> getWorkSpace(
            @FieldMap(encoded = true) Map<String, String> params
    );

    @POST("getBizConfig.htm")
    @FormUrlEncoded()
    g_2<TerritoryMark> getBizConfig(
            @FieldMap(encoded = true) Map<String, String> params
    );

    @POST("queryBalance.htm")
    @FormUrlEncoded
    g_2<ApplyInfo> queryBalance(
            @FieldMap(encoded = true) Map<String, String> params
    );
}
