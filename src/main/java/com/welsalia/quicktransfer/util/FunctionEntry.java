/*
 * Holds a label paired with a target string, plus fixed type names for function kinds; both fields
 * are plain mutable properties with no checks, and the no-argument constructor leaves them null.
 */
package com.welsalia.quicktransfer.util;

/**
 * 功能项
 *
 */
public class FunctionEntry {

    public static final String TYPE_OPEN_CAMERA = "OpenCamera";
    public static final String TYPE_COLLECTION = "Collection";
    public static final String TYPE_USER_MANAGEMENT = "UserManagement";
    //退款相关
    public static final String TYPE_REFUND = "Refund";

    private String label;
    private String target;

    public FunctionEntry() {
    }

    public FunctionEntry(String label, String target) {
        this.label = label;
        this.target = target;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
