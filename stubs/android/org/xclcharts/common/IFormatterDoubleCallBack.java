/*
 * Stand-in for XCL-Charts (org.xclcharts.common.IFormatterDoubleCallBack), which no registry serves.
 * Formats a point's label from its value.
 */
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
    String doubleFormatter(Double value);
}
