package app.util;

import android.graphics.ColorFilter;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

/**
 * 색상 필터 도우미.
 */
public class ColorMath {

    /**
     * @param blendMode 1-based position of the mode in BlendModeCompat (10 = SRC_ATOP)
     */
    public static ColorFilter createColorFilter(int color, int blendMode) {
        return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.values()[blendMode - 1]);
    }
}
