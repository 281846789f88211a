/*
 * Registers seventeen resampling mode names with the enum registry as Integer-typed values 0 to
 * 16, through a nested info class whose constructor adds each constant once the outer class loads.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ResampleMode2 extends EnumBase {
    static {
        // Registration happens once, in the static initializer, when the class is first
        // initialized.
        EnumBase.register(new ResampleModeInfo());
    }

    private ResampleMode2() {
    }

    private static final class ResampleModeInfo extends EnumBase.SimpleEnumInfo {
        ResampleModeInfo() {
            super(ResampleMode2.class, Integer.class);

            // Values run consecutively from 0 with no gaps, so each name maps to a distinct
            // number.
            addConstant("None", 0L);
            addConstant("LeftTopToLeftTop", 1L);
            addConstant("RightTopToRightTop", 2L);
            addConstant("RightBottomToRightBottom", 3L);
            addConstant("LeftBottomToLeftBottom", 4L);
            addConstant("CenterToCenter", 5L);
            addConstant("LanczosResample", 6L);
            addConstant("NearestNeighbourResample", 7L);
            addConstant("AdaptiveResample", 8L);
            addConstant("BilinearResample", 9L);
            addConstant("HighQualityResample", 10L);
            addConstant("CatmullRom", 11L);
            addConstant("CubicConvolution", 12L);
            addConstant("CubicBSpline", 13L);
            addConstant("Mitchell", 14L);
            addConstant("SinC", 15L);
            addConstant("Bell", 16L);
        }
    }
}
