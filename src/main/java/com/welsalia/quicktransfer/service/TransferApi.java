/*
 * Retrofit interface for balance, transaction summaries, order lists and detail, and resending an
 * order notice. Most methods send pre-encoded "reqData", "merchantId" and "userId" form fields.
 * getSummaryGraphs instead takes a caller-built field map. Each returns an RxJava Observable that
 * posts the request when subscribed, with the response parsed into the model in its type.
 */
package com.welsalia.quicktransfer.service;

import rx.Observable;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.welsalia.quicktransfer.model.ApplyInfo;
import com.welsalia.quicktransfer.model.GoodsListResult;
import com.welsalia.quicktransfer.model.OrderListResult;
import com.welsalia.quicktransfer.model.TransactionLists;
import com.welsalia.quicktransfer.model.TransferDetail;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TransferApi {

    /**
     * Same path as MainApi.queryBalance, but with the three fixed fields instead of a map; both
     * parse the reply as ApplyInfo.
     */
    @POST("queryBalance.htm")
    @FormUrlEncoded
    Observable<ApplyInfo> queryBalance(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * Map entries are sent as form fields without further escaping, so callers encode keys and
     * values themselves.
     */
    @POST("summaryGraphs.htm")
    @FormUrlEncoded
    Observable<TransactionLists> getSummaryGraphs(
            @FieldMap(encoded = true) Map<String, String> params
    );

    /**
     * Parsed as GoodsListResult.
     */
    @POST("getOffLineReceiveSumV1.htm")
    @FormUrlEncoded
    Observable<GoodsListResult> getOffLineReceiveSum(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * The transaction filter and the dispute filter below both parse into OrderListResult, so one
     * list model serves both queries.
     */
    @POST("transactionFilterV1.htm")
    @FormUrlEncoded
    Observable<OrderListResult> queryOrderList(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("arguementFilterV1.htm")
    @FormUrlEncoded
    Observable<OrderListResult> queryDisputeOrderList(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * A single order's detail comes back as TransferDetail.
     */
    @POST("orderSearch.htm")
    @FormUrlEncoded
    Observable<TransferDetail> queryOrderDetail(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * Resending a notice returns only a ResultCode.
     */
    @POST("resendNotice.htm")
    @FormUrlEncoded
    Observable<ResultCode> sendOrderNotice(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );
}
