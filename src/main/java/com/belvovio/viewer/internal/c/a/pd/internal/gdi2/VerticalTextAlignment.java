/*
 * Declares six int vertical-text alignment values and registers them with EnumBase on class
 * initialization; top and right share 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class VerticalTextAlignment extends EnumBase {

    private VerticalTextAlignment() {
    }

    static {
        EnumBase.register(new VerticalTextAlignmentConstants());
    }

    /**
     * top and right are both 0, so 0 maps back to two names.
     */
    public static final int top = 0;

    public static final int right = 0;

    /**
     * bottom (2) and left (8) reuse the numbers that TextAlignment gives to right and bottom; the
     * two sets keep separate names for the same numbers.
     */
    public static final int bottom = 2;

    public static final int center = 6;

    public static final int left = 8;

    public static final int baseline = 24;

    private static final class VerticalTextAlignmentConstants extends ConstantEnumBuilder {

        VerticalTextAlignmentConstants() {
            super(VerticalTextAlignment.class, Integer.class);
            // VTA_TOP and VTA_RIGHT are both registered with 0L, matching the duplicated field
            // values.
            addConstant("VTA_TOP", 0L);
            addConstant("VTA_RIGHT", 0L);
            addConstant("VTA_BOTTOM", 2L);
            addConstant("VTA_CENTER", 6L);
            addConstant("VTA_LEFT", 8L);
            addConstant("VTA_BASELINE", 24L);
        }
    }

}
