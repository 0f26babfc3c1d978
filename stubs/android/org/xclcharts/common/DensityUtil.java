/*
 * Stand-in for XCL-Charts (org.xclcharts.common.DensityUtil), which no registry serves.
 * Written from the app's calls: converts dp to pixels with the display's density.
 */
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
