/*
 * Callbacks for tapping an unselected segment and for tapping the selected one again.
 */
package com.welsalia.flyco.tablayout;

public interface TabSelectListener {
    void onSelect(int position);

    void onReselect(int position);
}
