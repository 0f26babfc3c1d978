/*
 * QR payment data on ResultCode whose amount, rate and trade strings are all read-only; it is
 * Parcelable so it can be put into an Intent or Bundle.
 */
package com.welsalia.quicktransfer.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class QRCodeInfo extends ResultCode implements Parcelable {

    private String amount;
    private String codeUrl;
    private String rate;
    private String rateType;
    private String tradeNo;
    private String tradeTime;

    public String getAmount() {
        return amount;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getRate() {
        return rate;
    }

    public String getRateType() {
        return rateType;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable takes a Serializable, so this relies on the class being Serializable
        // through its superclass; every field, including those of ResultCode, travels by Java
        // serialization.
        dest.writeSerializable(this);
    }

    public static final Creator<QRCodeInfo> CREATOR = new Creator<QRCodeInfo>() {
        @Override
        public QRCodeInfo createFromParcel(Parcel source) {
            // Must mirror writeToParcel by reading one Serializable and casting it back.
            return (QRCodeInfo) source.readSerializable();
        }

        @Override
        public QRCodeInfo[] newArray(int size) {
            return new QRCodeInfo[size];
        }
    };
}
