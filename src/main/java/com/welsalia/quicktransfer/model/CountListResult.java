/*
 * Wraps a list of NamedCount; getCounts returns the stored list itself, which is null if never
 * filled.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.List;

public class CountListResult extends ResultCode {

    private List<NamedCount> counts;

    public List<NamedCount> getCounts() {
        return counts;
    }
}
