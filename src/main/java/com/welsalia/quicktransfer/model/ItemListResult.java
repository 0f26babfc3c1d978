/*
 * List of SalesmanInfo entries on ResultCode; getItems returns the stored list itself, not a copy.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.List;

public class ItemListResult extends ResultCode {

    private List<SalesmanInfo> items;

    public List<SalesmanInfo> getItems() {
        return items;
    }
}
