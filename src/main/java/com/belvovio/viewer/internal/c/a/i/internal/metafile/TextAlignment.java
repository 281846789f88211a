/*
 * Describes text alignment as bit fields in one int and registers each name with EnumBase as flags
 * when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

// Text alignment flags.
@FlagsAttribute2
final class TextAlignment extends EnumBase {

    public static final int NO_UPDATE_CP = 0x00000000;
    public static final int UPDATE_CP = 0x00000001;
    /**
     * Several names share zero (NO_UPDATE_CP, LEFT, TOP), so a bit test cannot detect them; they
     * hold when the other bits of their field are clear.
     */
    public static final int LEFT = 0x00000000;
    public static final int RIGHT = 0x00000002;
    public static final int CENTER = 0x00000006;
    public static final int TOP = 0x00000000;
    public static final int BOTTOM = 0x00000008;
    public static final int BASELINE = 0x00000018;
    public static final int RTL_READING = 0x00000100;
    /**
     * HORIZONTAL (0x06) and VERTICAL (0x18) mask the two alignment fields. CENTER contains RIGHT's
     * bit and BASELINE contains BOTTOM's, so compare v & HORIZONTAL with CENTER or RIGHT rather
     * than testing single bits; for example, 0x06 & RIGHT is nonzero yet means centered.
     */
    public static final int HORIZONTAL = 0x00000006;
    public static final int VERTICAL = 0x00000018;

    static {
        EnumBase.register(new TextAlignmentValues());
    }

    private static final class TextAlignmentValues extends EnumBase.FlagsEnumInfo {

        TextAlignmentValues() {
            super(TextAlignment.class, Integer.class);

            addConstant("NoUpdateCP", 0x00000000L);
            addConstant("UpdateCP", 0x00000001L);
            addConstant("Left", 0x00000000L);
            addConstant("Right", 0x00000002L);
            addConstant("Center", 0x00000006L);
            addConstant("Top", 0x00000000L);
            addConstant("Bottom", 0x00000008L);
            addConstant("Baseline", 0x00000018L);
            addConstant("RtlReading", 0x00000100L);
            addConstant("Horizontal", 0x00000006L);
            addConstant("Vertical", 0x00000018L);
        }

    }

    private TextAlignment() {
    }

}
