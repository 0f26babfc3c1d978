/*
 * Territory record on ResultCode with id, parent, path, level and text fields, plus a list of
 * KeyPair currency codes. It is Parcelable through Java serialization, which carries the KeyPair
 * list along because KeyPair is Serializable. All accessors are getters.
 */
package com.welsalia.quicktransfer.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.ArrayList;

public class TerritoryMark extends ResultCode implements Parcelable {

    /**
     * ArrayList is Serializable, so together with KeyPair this list survives writeToParcel.
     */
    private ArrayList<KeyPair> currencyCodes;
    private String description;
    private String level;
    private String mark;
    private String parentId;
    private String path;
    private String remark;
    private String territoryId;
    private String territoryId2;
    private String territoryName;

    public ArrayList<KeyPair> getCurrencyCodes() {
        return currencyCodes;
    }

    public String getDescription() {
        return description;
    }

    public String getLevel() {
        return level;
    }

    public String getMark() {
        return mark;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPath() {
        return path;
    }

    public String getRemark() {
        return remark;
    }

    public String getTerritoryId() {
        return territoryId;
    }

    /**
     * Returns the territoryId2 field; no getter carries that field's own name.
     */
    public String getCurrencyMode() {
        return territoryId2;
    }

    public String getTerritoryName() {
        return territoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable accepts only a Serializable, so this relies on the class being
        // Serializable through ResultCode.
        dest.writeSerializable(this);
    }

    public static final Creator<TerritoryMark> CREATOR = new Creator<TerritoryMark>() {
        @Override
        public TerritoryMark createFromParcel(Parcel source) {
            // Reads back the single Serializable written above and casts it.
            return (TerritoryMark) source.readSerializable();
        }

        @Override
        public TerritoryMark[] newArray(int size) {
            return new TerritoryMark[size];
        }
    };
}
