/*
 * Read-only address parts added to ResultCode; no shown method writes the four string fields, so
 * each getter returns null unless they are filled through reflection.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class AddressInfo extends ResultCode {

    private String city;
    private String district;
    private String province;
    private String street;

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }
}
