/*
 * Defines six text alignment codes, 0 to 5, and registers their display names with EnumBase when
 * the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class TextAlignment extends EnumBase {
    /**
     * NO_ALIGN at zero is what an unset int field holds, so alignment reads as none until a code
     * is assigned.
     */
    public static final int NO_ALIGN = 0;
    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;
    public static final int FULL_JUSTIFY = 4;
    public static final int FORCE_JUSTIFY = 5;

    private TextAlignment() {
    }

    static {
        register(new TextAlignment.TextAlignmentDescriptor());
    }

    private static final class TextAlignmentDescriptor extends ConstantEnumBuilder {
        TextAlignmentDescriptor() {
            super(TextAlignment.class, Integer.class);
            this.addConstant("NoAlign", 0L);
            this.addConstant("Left", 1L);
            this.addConstant("Center", 2L);
            this.addConstant("Right", 3L);
            this.addConstant("FullJustify", 4L);
            this.addConstant("ForceJustify", 5L);
        }
    }
}
