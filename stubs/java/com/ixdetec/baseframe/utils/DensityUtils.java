// Stand-in for the emoji SDK's base-frame DensityUtils (dp/px conversion).
package com.ixdetec.baseframe.utils;

import android.content.res.Resources;

public class DensityUtils {

    /**
     * dp 转 px，按系统屏幕密度换算并四舍五入
     */
    public static int dip2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
