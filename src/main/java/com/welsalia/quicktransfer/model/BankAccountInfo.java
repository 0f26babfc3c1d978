/*
 * Read-only bank account strings on ResultCode; as text, account and serial numbers keep leading
 * zeros, and the getters return null until the fields are filled through reflection.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class BankAccountInfo extends ResultCode {

    private String accountNo;
    private String bankName;
    private String branch;
    private String province;
    private String serialNo;

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranch() {
        return branch;
    }

    public String getProvince() {
        return province;
    }

    public String getSerialNo() {
        return serialNo;
    }
}
