/*
 * Computes four boolean flags once, when the class is first loaded. Three compare
 * TypeMapper.getTypeCategory with 0, 1 and 2, and one tests whether ClrType resolves a type named
 * "Mono.Runtime". Two DPI getters read an image's horizontal or vertical resolution and fall back
 * to 96 when it is below 0.01, which covers zero and negative values.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.common.platform.runtime.core.drawing.MaskSpec;

public class RuntimeFlags {

    public static final boolean IsFirstRuntime = TypeMapper.getTypeCategory() == 0;
    public static final boolean IsSecondRuntime = TypeMapper.getTypeCategory() == 1;
    public static final boolean IsThirdRuntime = TypeMapper.getTypeCategory() == 2;
    public static final boolean IsMono = ClrType.getType("Mono.Runtime") != null;

    public static float getDpiX(MaskSpec graphics) {
        float dpiX = graphics.getHorizontalResolution();
        // A resolution of 0 or below 0.01 becomes 96, so callers never divide by a zero DPI.
        if (dpiX < 0.01) {
            dpiX = 96;
        }

        return dpiX;
    }

    public static float getDpiY(MaskSpec graphics) {
        float dpiX = graphics.getVerticalResolution();
        if (dpiX < 0.01) {
            dpiX = 96;
        }

        return dpiX;
    }
}
