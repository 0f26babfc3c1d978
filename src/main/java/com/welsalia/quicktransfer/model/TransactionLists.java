/*
 * Three LocationInfo lists on ResultCode, named failed, pending and success; the getters return
 * the stored lists themselves, so a caller's changes are seen by every holder.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.List;

public class TransactionLists extends ResultCode {

    private List<LocationInfo> failedList;
    private List<LocationInfo> pendingList;
    private List<LocationInfo> successList;

    public List<LocationInfo> getFailedList() {
        return failedList;
    }

    public List<LocationInfo> getPendingList() {
        return pendingList;
    }

    public List<LocationInfo> getSuccessList() {
        return successList;
    }
}
