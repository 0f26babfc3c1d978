/*
 * Server reply carrying the merchant's users as a list of UserManageInfo.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.List;

public class UserManageList extends ResultCode {

    private List<UserManageInfo> users;

    public List<UserManageInfo> getUsers() {
        return users;
    }
}
