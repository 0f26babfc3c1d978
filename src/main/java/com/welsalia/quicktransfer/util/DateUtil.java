/*
 * Turns a month number into a short display name, in Chinese or English.
 */
package com.welsalia.quicktransfer.util;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class DateUtil {

    /** 月份 (1 - 12) 的显示名: 中文为 "3月", 英文为 "Mar". */
    public static String formatMonth(int month, boolean isZh) {
        if (isZh) {
            return month + "月";
        }
        // The array index is month - 1, so month 3 reads entry 2, "Mar".
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month - 1];
    }
}
