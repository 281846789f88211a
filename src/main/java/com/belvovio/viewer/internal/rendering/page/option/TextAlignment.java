/*
 * Bit-flag constants for text alignment that are combined with bitwise OR. The class is marked as
 * a flags type and registers a FlagsEnumInfo, so values are treated as sets of bits rather than
 * single choices. LEFT, TOP, NOUPDATECP and UPDATECP all share zero, so they act as defaults, and
 * value & LEFT is always zero.
 */
package com.belvovio.viewer.internal.rendering.page.option;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class TextAlignment extends EnumBase {
    public static final int NOUPDATECP = 0;

    public static final int LEFT = 0;

    public static final int TOP = 0;

    public static final int UPDATECP = 0;

    public static final int RIGHT = 1;

    public static final int CENTER = 2;

    public static final int JUSTIFY = 4;

    public static final int BOTTOM = 8;

    public static final int BASELINE = 16;

    public static final int RTLREADING = 256;

    /**
     * Mask of RIGHT and CENTER (1 | 2 = 3); value & HORIZONTAL isolates the horizontal part, e.g.
     * RIGHT | BOTTOM = 9 gives 1.
     */
    public static final int HORIZONTAL = 3;

    /**
     * Mask of BOTTOM and BASELINE (8 | 16 = 24); for 9 it yields 8.
     */
    public static final int VERTICAL = 24;

    static {
        register(new TextAlignmentRegistrar());
    }

    private TextAlignment() {
    }

    private static final class TextAlignmentRegistrar extends FlagsEnumInfo {
        TextAlignmentRegistrar() {
            super(TextAlignment.class, Integer.class);

            addConstant("Noupdatecp", 0x0000L);
            addConstant("Left", 0x0000L);
            addConstant("Top", 0x0000L);
            addConstant("Updatecp", 0x0000L);
            addConstant("Right", 0x0001L);
            addConstant("Center", 0x0002L);
            addConstant("Justify", 0x0004L);
            addConstant("Bottom", 0x0008L);
            addConstant("Baseline", 0x0010L);
            addConstant("Rtlreading", 0x0100L);
            addConstant("Horizontal", 0x0003L);
            addConstant("Vertical", 0x0018L);
        }
    }
}
