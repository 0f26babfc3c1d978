package com.welsalia.quicktransfer.service;

import c.g_2;

import com.welsalia.quicktransfer.model.ApplyInfo;
import com.welsalia.quicktransfer.model.GoodsListResult;
import com.welsalia.quicktransfer.model.TransactionLists;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TransferApi {

    @POST("queryBalance.htm")
    @FormUrlEncoded
    g_2<ApplyInfo> queryBalance(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("summaryGraphs.htm")
    @FormUrlEncoded
    g_2<TransactionLists> getSummaryGraphs(
            @FieldMap(encoded = true) Map<String, String> params
    );

    @POST("getOffLineReceiveSumV1.htm")
    @FormUrlEncoded
    g_2<GoodsListResult> getOffLineReceiveSum(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );
}
