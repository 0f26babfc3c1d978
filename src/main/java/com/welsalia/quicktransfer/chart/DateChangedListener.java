/*
 * Callback that passes a listener the view whose date selection changed.
 */
package com.welsalia.quicktransfer.chart;

import android.view.View;

public interface DateChangedListener {
	
	void onDateChanged(View view);
	
}
