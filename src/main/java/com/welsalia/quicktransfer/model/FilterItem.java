/*
 * Selectable filter entry whose fields can all be changed through setters. It can be passed as a
 * Parcelable or as a Serializable, and the Parcelable path is built on Java serialization.
 */
package com.welsalia.quicktransfer.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class FilterItem implements Parcelable, Serializable {

    private String code;
    private int sortOrder;
    private String title;
    private boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Puts the whole object through Java serialization, so every field, selected included,
        // arrives intact; for that reason createFromParcel must use readSerializable.
        dest.writeSerializable(this);
    }

    public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel source) {
            // The cast holds for parcels written by writeToParcel; any other Serializable would
            // raise ClassCastException.
            return (FilterItem) source.readSerializable();
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };
}
