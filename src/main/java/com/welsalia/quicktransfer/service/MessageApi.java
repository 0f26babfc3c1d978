package com.welsalia.quicktransfer.service;

import c.g_2;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.welsalia.quicktransfer.model.CountListResult;
import com.welsalia.quicktransfer.model.ItemListResult;
import com.welsalia.quicktransfer.model.SalesmanInfo;
import com.welsalia.quicktransfer.model.TradeInfo;
import com.welsalia.quicktransfer.model.TradeListResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageApi {

    @POST("msgList.htm")
    @FormUrlEncoded
    g_2<CountListResult> getMsgList(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("announcement.htm")
    @FormUrlEncoded
    g_2<ItemListResult> getAnnouncements(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("announcementContent.htm")
    @FormUrlEncoded
    g_2<SalesmanInfo> getAnnouncementContent(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("readAllAnnouncement.htm")
    @FormUrlEncoded
    g_2<ResultCode> readAllAnnouncements(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("notification.htm")
    @FormUrlEncoded
    g_2<TradeListResult> getNotifications(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("notificationContent.htm")
    @FormUrlEncoded
    g_2<TradeInfo> getNotificationContent(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("readAllNotification.htm")
    @FormUrlEncoded
    g_2<ResultCode> readAllNotifications(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("getLastUnreadAnnoucement.htm")
    @FormUrlEncoded
    g_2<SalesmanInfo> getLastUnreadAnnouncement(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );
}
