/*
 * Registers the hatch pattern names with their integer values in EnumHelper when the class is
 * first loaded, so names and numbers can be mapped through that helper. The class has no instance
 * members or methods of its own.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

/**
 Hatch pattern styles, registered by name and value.
 */
public final class HatchStyle {
    static {
        // The anonymous ValueEnumInfo subclass fills its table in an instance initializer, and
        // this static block registers it once, at class load. Values are written as long literals
        // even though Integer is given as the underlying type.
        EnumHelper.register(new EnumHelper.ValueEnumInfo(HatchStyle.class, Integer.class) {
            {
                addValue("BackwardDiagonal", 3L);
                addValue("Cross", 4L);
                addValue("DarkDownwardDiagonal", 20L);
                addValue("DarkHorizontal", 29L);
                addValue("DarkUpwardDiagonal", 21L);
                addValue("DarkVertical", 28L);
                addValue("DashedDownwardDiagonal", 30L);
                addValue("DashedHorizontal", 32L);
                addValue("DashedUpwardDiagonal", 31L);
                addValue("DashedVertical", 33L);
                addValue("DiagonalBrick", 38L);
                addValue("DiagonalCross", 5L);
                addValue("Divot", 42L);
                addValue("DottedDiamond", 44L);
                addValue("DottedGrid", 43L);
                addValue("ForwardDiagonal", 2L);
                addValue("Horizontal", 0L);
                addValue("HorizontalBrick", 39L);
                addValue("LargeCheckerBoard", 50L);
                addValue("LargeConfetti", 35L);
                // LargeGrid reuses 4, the value already given to Cross, so two pattern names share
                // one number.
                addValue("LargeGrid", 4L);
                addValue("LightDownwardDiagonal", 18L);
                addValue("LightHorizontal", 25L);
                addValue("LightUpwardDiagonal", 19L);
                addValue("LightVertical", 24L);
                addValue("Max", 4L);
                // Min shares 0 with Horizontal, and Max shares 4 with Cross and LargeGrid,
                // although other entries run as high as 52 (SolidDiamond).
                addValue("Min", 0L);
                addValue("NarrowHorizontal", 27L);
                addValue("NarrowVertical", 26L);
                addValue("OutlinedDiamond", 51L);
                addValue("Percent05", 6L);
                addValue("Percent10", 7L);
                addValue("Percent20", 8L);
                addValue("Percent25", 9L);
                addValue("Percent30", 10L);
                addValue("Percent40", 11L);
                addValue("Percent50", 12L);
                addValue("Percent60", 13L);
                addValue("Percent70", 14L);
                addValue("Percent75", 15L);
                addValue("Percent80", 16L);
                addValue("Percent90", 17L);
                addValue("Plaid", 41L);
                addValue("Shingle", 45L);
                addValue("SmallCheckerBoard", 49L);
                addValue("SmallConfetti", 34L);
                addValue("SmallGrid", 48L);
                addValue("SolidDiamond", 52L);
                addValue("Sphere", 47L);
                addValue("Trellis", 46L);
                addValue("Vertical", 1L);
                addValue("Wave", 37L);
                addValue("Weave", 40L);
                addValue("WideDownwardDiagonal", 22L);
                addValue("WideUpwardDiagonal", 23L);
                addValue("ZigZag", 36L);
            }

        });

    }

}
