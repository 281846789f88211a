/*
 * Defines eight tone adjustment kinds as int constants 0 to 7 and registers them by name when the
 * class initializes.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Enumeration of the kinds of tone adjustment that can be applied.
// </summary>
public final class PhotoAdjustType extends EnumBase {
    /**
     * Field names drop the enum name prefix, giving adjustExposure and so on. The registered names
     * are the same with a capital first letter.
     */
    public static final int adjustExposure = 0;
    public static final int adjustDensity = 1;
    public static final int adjustContrast = 2;
    public static final int adjustHighlight = 3;
    public static final int adjustShadow = 4;
    public static final int adjustMidtone = 5;
    public static final int adjustWhiteSaturation = 6;
    public static final int adjustBlackSaturation = 7;

    static {
        register(new PhotoAdjustTypeRegistration());
    }

    private PhotoAdjustType() {
    }

    /**
     * Each of the eight addConstant calls must keep its field's value: exposure is 0 and black
     * saturation is 7, with no gaps.
     */
    private static final class PhotoAdjustTypeRegistration extends PlainEnumInfo {
        PhotoAdjustTypeRegistration() {
            super(PhotoAdjustType.class, Integer.class);
            addConstant("AdjustExposure", 0L);
            addConstant("AdjustDensity", 1L);
            addConstant("AdjustContrast", 2L);
            addConstant("AdjustHighlight", 3L);
            addConstant("AdjustShadow", 4L);
            addConstant("AdjustMidtone", 5L);
            addConstant("AdjustWhiteSaturation", 6L);
            addConstant("AdjustBlackSaturation", 7L);
        }
    }
}
