package com.welsalia.quicktransfer.service;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;

/**
 * Retrofit services over BaseApp's Retrofit: MainApi (login and session), MessageApi
 * (announcements and notices), TransferApi (balance, statistics and orders), PaymentApi
 * (collection, rates and refunds) and MerchantApi (merchant users and settings).
 */
public class ServiceFactory {

    private static <T> T create(Class<T> service) {
        return BaseApp.getInstance().getRetrofit().create(service);
    }

    public static MainApi getUserService() {
        return create(MainApi.class);
    }

    public static MainApi getAccountService() {
        return create(MainApi.class);
    }

    public static MainApi getUserInfoService() {
        return create(MainApi.class);
    }

    public static MessageApi getMessageService() {
        return create(MessageApi.class);
    }

    public static TransferApi getCoreService() {
        return create(TransferApi.class);
    }

    public static TransferApi getOrderService() {
        return create(TransferApi.class);
    }

    public static PaymentApi getPaymentService() {
        return create(PaymentApi.class);
    }

    public static MerchantApi getMerchantService() {
        return create(MerchantApi.class);
    }
}
