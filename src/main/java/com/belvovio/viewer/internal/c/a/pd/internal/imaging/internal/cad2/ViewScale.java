/*
 * Assigns a short code to each entry in a fixed list of view scales, from SCALED_TO_FIT through
 * SCALE_1000_TO_1. The static initializer registers each code with EnumBase under a mixed-case
 * name. The codes run 0 through 32 without gaps, which makes 33 entries, and the class cannot be
 * instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ViewScale extends EnumBase {
    /**
     * Zero is the fit-to-view entry, not a ratio. Code that derives a factor from a scale has to
     * handle this entry separately.
     */
    public static final short SCALED_TO_FIT = 0;
    /**
     * Each code is only a position in the list, so the ratio cannot be computed from the value.
     * For example, SCALE_1_TO_2 is 17, not 0.5. Any mapping from code to factor has to be written
     * out entry by entry.
     */
    public static final short SCALE_1_TO_128_SEC = 1;
    public static final short SCALE_1_TO_64_SEC = 2;
    public static final short SCALE_1_TO_32_SEC = 3;
    public static final short SCALE_1_TO_16_SEC = 4;
    public static final short SCALE_3_TO_32_SEC = 5;
    public static final short SCALE_1_TO_8_SEC = 6;
    public static final short SCALE_3_TO_16_SEC = 7;
    public static final short SCALE_1_TO_4_SEC = 8;
    public static final short SCALE_3_TO_8_SEC = 9;
    public static final short SCALE_1_TO_2_SEC = 10;
    public static final short SCALE_3_TO_4_SEC = 11;
    public static final short SCALE_1_SEC = 12;
    public static final short SCALE_3_SEC = 13;
    public static final short SCALE_6_SEC = 14;
    public static final short SCALE_1_MIN = 15;
    /**
     * This is where the plain-ratio names begin. SCALE_1_TO_1 is code 16, so code arithmetic such
     * as 16 + 1 moves to the next entry in the list, not to a related ratio.
     */
    public static final short SCALE_1_TO_1 = 16;
    public static final short SCALE_1_TO_2 = 17;
    public static final short SCALE_1_TO_4 = 18;
    public static final short SCALE_1_TO_8 = 19;
    public static final short SCALE_1_TO_10 = 20;
    public static final short SCALE_1_TO_16 = 21;
    public static final short SCALE_1_TO_20 = 22;
    public static final short SCALE_1_TO_30 = 23;
    public static final short SCALE_1_TO_40 = 24;
    public static final short SCALE_1_TO_50 = 25;
    public static final short SCALE_1_TO_100 = 26;
    /**
     * From here to the end, the first figure in the name is the larger one. The codes keep
     * increasing by one, as they do in every other group.
     */
    public static final short SCALE_2_TO_1 = 27;
    public static final short SCALE_4_TO_1 = 28;
    public static final short SCALE_8_TO_1 = 29;
    public static final short SCALE_10_TO_1 = 30;
    public static final short SCALE_100_TO_1 = 31;
    /**
     * The last code is 32. If an entry is added after it, its registration also has to be added
     * below for EnumBase to know it.
     */
    public static final short SCALE_1000_TO_1 = 32;

    private ViewScale() {
    }

    static {
        register(new ViewScaleRegistry());
    }

    private static final class ViewScaleRegistry extends ConstantEnumBuilder {
        public ViewScaleRegistry() {
            super(ViewScale.class, Short.class);
            // In the registered names, "_TO_" becomes "To" and the underscores are dropped, so
            // "Scale1To128Sec" is the name tied to the SCALE_1_TO_128_SEC field.
            addConstant("ScaledToFit", SCALED_TO_FIT);
            addConstant("Scale1To128Sec", SCALE_1_TO_128_SEC);
            addConstant("Scale1To64Sec", SCALE_1_TO_64_SEC);
            addConstant("Scale1To32Sec", SCALE_1_TO_32_SEC);
            addConstant("Scale1To16Sec", SCALE_1_TO_16_SEC);
            addConstant("Scale3To32Sec", SCALE_3_TO_32_SEC);
            addConstant("Scale1To8Sec", SCALE_1_TO_8_SEC);
            addConstant("Scale3To16Sec", SCALE_3_TO_16_SEC);
            addConstant("Scale1To4Sec", SCALE_1_TO_4_SEC);
            addConstant("Scale3To8Sec", SCALE_3_TO_8_SEC);
            addConstant("Scale1To2Sec", SCALE_1_TO_2_SEC);
            addConstant("Scale3To4Sec", SCALE_3_TO_4_SEC);
            addConstant("Scale1Sec", SCALE_1_SEC);
            addConstant("Scale3Sec", SCALE_3_SEC);
            addConstant("Scale6Sec", SCALE_6_SEC);
            addConstant("Scale1Min", SCALE_1_MIN);
            addConstant("Scale1To1", SCALE_1_TO_1);
            addConstant("Scale1To2", SCALE_1_TO_2);
            addConstant("Scale1To4", SCALE_1_TO_4);
            addConstant("Scale1To8", SCALE_1_TO_8);
            addConstant("Scale1To10", SCALE_1_TO_10);
            addConstant("Scale1To16", SCALE_1_TO_16);
            addConstant("Scale1To20", SCALE_1_TO_20);
            addConstant("Scale1To30", SCALE_1_TO_30);
            addConstant("Scale1To40", SCALE_1_TO_40);
            addConstant("Scale1To50", SCALE_1_TO_50);
            addConstant("Scale1To100", SCALE_1_TO_100);
            addConstant("Scale2To1", SCALE_2_TO_1);
            addConstant("Scale4To1", SCALE_4_TO_1);
            addConstant("Scale8To1", SCALE_8_TO_1);
            addConstant("Scale10To1", SCALE_10_TO_1);
            addConstant("Scale100To1", SCALE_100_TO_1);
            addConstant("Scale1000To1", SCALE_1000_TO_1);
        }
    }
}
