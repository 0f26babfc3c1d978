/*
 * Callback through which a PieChartView reports a selected slice's details, or that nothing is
 * selected.
 */
package com.welsalia.quicktransfer.chart;

public interface OnItemSelectedListener {
	
	public void onItemSelected(PieChartView parbar, int selectedItem, String color, double amout, float rate, boolean isClicked, float delay);

	public void onNothingSelected();
	
}
