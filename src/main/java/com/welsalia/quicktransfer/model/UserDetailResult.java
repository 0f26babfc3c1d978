/*
 * Server reply whose userDetail carries one user's data as a UserManageInfo.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class UserDetailResult extends ResultCode {

    private UserManageInfo userDetail;

    public UserManageInfo getUserDetail() {
        return userDetail;
    }
}
