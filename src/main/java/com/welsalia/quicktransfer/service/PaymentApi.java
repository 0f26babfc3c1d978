/*
 * Retrofit endpoints for payment-side actions: business config, QR code creation, reading and
 * setting rates, scan payment and refunds. Every method POSTs a form with reqData, merchantId and
 * userId, marked encoded = true, so the caller must pass values that are already form-encoded.
 * Each call returns an RxJava 1 Observable, and the request runs only on subscription.
 */
package com.welsalia.quicktransfer.service;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.welsalia.quicktransfer.model.BankAccountInfo;
import com.welsalia.quicktransfer.model.ContactInfo;
import com.welsalia.quicktransfer.model.QRCodeInfo;
import com.welsalia.quicktransfer.model.TerritoryMark;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface PaymentApi {

    /**
     * The reply is parsed as a TerritoryMark.
     */
    @POST("getBizConfig.htm")
    @FormUrlEncoded
    Observable<TerritoryMark> requestTerritoryMark(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * The reply is parsed as a QRCodeInfo.
     */
    @POST("generateQRCode.htm")
    @FormUrlEncoded
    Observable<QRCodeInfo> createQrCode(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * Reading and setting rates both reply with a ContactInfo.
     */
    @POST("getRateV1.htm")
    @FormUrlEncoded
    Observable<ContactInfo> getRateInfo(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("setRateV1.htm")
    @FormUrlEncoded
    Observable<ContactInfo> updateRate(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * The reply is parsed as a BankAccountInfo.
     */
    @POST("scanPay.htm")
    @FormUrlEncoded
    Observable<BankAccountInfo> qrcodePay(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * Only the ResultCode fields are read.
     */
    @POST("applyRefund.htm")
    @FormUrlEncoded
    Observable<ResultCode> applyRefund(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );
}
