/*
 * Defines pen data bit flags, each a distinct power of two from 1 to 4096, so several can be OR-ed
 * into one int and tested with &. The class carries ConstantsAttribute and registers its builder
 * with EnumBase when it initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class PenDataFlags extends EnumBase {
    /**
     * For example, TRANSFORM | START_CAP | JOIN = 1 + 2 + 8 = 11, and 11 & END_CAP = 0 shows that
     * the end cap flag is absent.
     */
    public static final int TRANSFORM = 1;
    public static final int START_CAP = 2;
    public static final int END_CAP = 4;
    public static final int JOIN = 8;
    public static final int MITER_LIMIT = 16;
    public static final int LINE_STYLE = 32;
    public static final int DASHED_LINE_CAP = 64;
    public static final int DASHED_LINE_OFFSET = 128;
    public static final int DASHED_LINE = 256;
    public static final int NON_CENTER = 512;
    public static final int COMPOUND_LINE = 1024;
    public static final int CUSTOM_START_CAP = 2048;
    public static final int CUSTOM_END_CAP = 4096;

    private PenDataFlags() {
    }

    static {
        register(new Constants());
    }

    /**
     * Unlike the Constants builders of the neighbouring enum classes, which extend
     * ConstantEnumBuilder, this one extends EnumMember, and it calls addConstant with each name
     * and its bit value.
     */
    private static final class Constants extends EnumMember {
        Constants() {
            super(PenDataFlags.class, Integer.class);

            addConstant("PenDataTransform", 1L);

            addConstant("PenDataStartCap", 2L);

            addConstant("PenDataEndCap", 4L);

            addConstant("PenDataJoin", 8L);

            addConstant("PenDataMiterLimit", 16L);

            addConstant("PenDataLineStyle", 32L);

            addConstant("PenDataDashedLineCap", 64L);

            addConstant("PenDataDashedLineOffset", 128L);

            addConstant("PenDataDashedLine", 256L);

            addConstant("PenDataNonCenter", 512L);

            addConstant("PenDataCompoundLine", 1024L);

            addConstant("PenDataCustomStartCap", 2048L);

            addConstant("PenDataCustomEndCap", 4096L);
        }
    }
}
