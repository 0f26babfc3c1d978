/*
 * Retrofit interface for the message centre: the message list, announcements and notifications,
 * their content, mark-all-read, and the last unread announcement. Every method has the same shape:
 * a form-encoded POST with pre-encoded "reqData", "merchantId" and "userId" fields, returning an
 * RxJava Observable that sends the request when subscribed. Only the path and the model the
 * response is parsed into differ between methods.
 */
package com.welsalia.quicktransfer.service;

import rx.Observable;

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

    /**
     * The response is parsed as CountListResult.
     */
    @POST("msgList.htm")
    @FormUrlEncoded
    Observable<CountListResult> getMsgList(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * The announcement list is parsed as ItemListResult, while a single announcement's content
     * comes back as SalesmanInfo.
     */
    @POST("announcement.htm")
    @FormUrlEncoded
    Observable<ItemListResult> getAnnouncements(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("announcementContent.htm")
    @FormUrlEncoded
    Observable<SalesmanInfo> getAnnouncementContent(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * Marks all announcements as read; the response carries only a ResultCode.
     */
    @POST("readAllAnnouncement.htm")
    @FormUrlEncoded
    Observable<ResultCode> readAllAnnouncements(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * Notifications mirror announcements: the list is parsed as TradeListResult, a single item's
     * content as TradeInfo, and mark-all-read returns a ResultCode.
     */
    @POST("notification.htm")
    @FormUrlEncoded
    Observable<TradeListResult> getNotifications(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("notificationContent.htm")
    @FormUrlEncoded
    Observable<TradeInfo> getNotificationContent(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    @POST("readAllNotification.htm")
    @FormUrlEncoded
    Observable<ResultCode> readAllNotifications(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );

    /**
     * Shares the SalesmanInfo model with getAnnouncementContent; the path is sent exactly as
     * written.
     */
    @POST("getLastUnreadAnnoucement.htm")
    @FormUrlEncoded
    Observable<SalesmanInfo> getLastUnreadAnnouncement(
            @Field(value = "reqData", encoded = true) String reqData,
            @Field(value = "merchantId", encoded = true) String merchantId,
            @Field(value = "userId", encoded = true) String userId
    );
}
