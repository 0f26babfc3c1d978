/*
 * Colours the status bar of an activity and picks the platform route by API level. From Lollipop
 * it sets the status bar colour directly; on KitKat it lays a coloured view over a translucent
 * bar.
 */
package com.bluelinelabs.conductor.demo.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色.
 */
public class StatusBarUtil {

    /**
     * 把状态栏设为 color 加深 statusBarAlpha (0 - 255) 后的颜色. 5.0 起直接设状态栏颜色;
     * 4.4 上状态栏设为半透明, 在 DecorView 顶部放一个同色的 StatusBarView.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // Each channel is scaled by 1 - alpha/255 and rounded by adding 0.5: red 200 with alpha 51
        // gives 200 * 0.8 + 0.5 = 160.5, stored as 160. Alpha 0 keeps the colour and 255 gives
        // black.
        float a = 1 - statusBarAlpha / 255f;
        int barColor = Color.rgb((int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5));
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window draws its own system bar background only with this flag, and the
            // translucent status flag would override the colour, so that flag is cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(barColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            StatusBarView statusBarView = null;
            // Reuses a StatusBarView added by an earlier call, so repeated calls recolour one view
            // rather than stacking new ones.
            for (int i = 0; i < decorView.getChildCount(); i++) {
                if (decorView.getChildAt(i) instanceof StatusBarView) {
                    statusBarView = (StatusBarView) decorView.getChildAt(i);
                }
            }
            if (statusBarView == null) {
                // The height comes from the platform's status_bar_height dimension so the view
                // covers exactly the bar.
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                statusBarView = new StatusBarView(activity);
                statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        activity.getResources().getDimensionPixelSize(resourceId)));
                decorView.addView(statusBarView);
            }
            statusBarView.setBackgroundColor(barColor);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // With the bar translucent the layout starts under it; fitting system windows on the
            // content root pads the layout below the bar.
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }
}
