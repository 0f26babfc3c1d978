package com.welsalia.quicktransfer.util;

import android.support.v7.widget.Toolbar;

/**
 * 共用 Toolbar 的标题位置.
 */
public class ViewUtils {
    /** Toolbar 有导航图标时标题的默认起始内边距 (dp). */
    private static final int TITLE_INSET_WITH_NAVIGATION = 72;

    /**
     * 把有导航图标时标题的起始位置相对默认的 72dp 移动 offset dp (负数左移), 不小于 0;
     * 标题不会盖住导航图标.
     */
    public static void setupToolbarOffset(Toolbar toolbar, float offset) {
        float density = toolbar.getResources().getDisplayMetrics().density;
        toolbar.setContentInsetStartWithNavigation((int) Math.max(0, (TITLE_INSET_WITH_NAVIGATION + offset) * density));
    }

    /** 恢复标题的默认位置. */
    public static void setupToolbar(Toolbar toolbar) {
        setupToolbarOffset(toolbar, 0);
    }
}
