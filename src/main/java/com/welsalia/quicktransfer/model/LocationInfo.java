/*
 * Location record holding coordinates, accuracy, altitude and two codes; it is the element of
 * TransactionLists' lists and is neither Serializable nor a ResultCode.
 */
package com.welsalia.quicktransfer.model;

public class LocationInfo {

    private double accuracy;
    private double altitude;
    private String code;
    private String fullName;
    private double latitude;
    private double longitude;
    private String parentCode;

    public double getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getCode() {
        return code;
    }

    public String getFullName() {
        return fullName;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Only latitude can be changed through shown methods; longitude and the other fields keep
     * their default 0.0 or null unless filled otherwise.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getParentCode() {
        return parentCode;
    }
}
