package com.allanor.sxkshops.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 获取底部虚拟按键（导航栏）的高度
 */
public class GetNavigationBarHeight {
    /**
     * @return the navigation bar's height in pixels, or 0 where the platform has none
     */
    public int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
