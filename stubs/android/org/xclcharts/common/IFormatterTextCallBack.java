/*
 * Stand-in for XCL-Charts (org.xclcharts.common.IFormatterTextCallBack), which no registry serves.
 * Formats an axis label from its value written as text.
 */
package org.xclcharts.common;

public interface IFormatterTextCallBack {
    String textFormatter(String value);
}
