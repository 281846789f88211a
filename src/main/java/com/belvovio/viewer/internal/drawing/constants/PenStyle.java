package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Bit flags that combine with |; e.g. SOLID | SCALE_PEN is 0x22. 0x08 is unused. NONE is a bit
 * (0x01), not zero, so 0 matches no flag.
 */
@FlagsAttribute2
public final class PenStyle extends EnumBase {

    /**
     * The constant value of {@code None}.
     */
    public static final byte NONE = 0x01;
    /**
     * The constant value of {@code Solid}.
     */
    public static final byte SOLID = 0x02;
    /**
     * The constant value of {@code Dashed}.
     */
    public static final byte DASHED = 0x04;
    /**
     * The constant value of {@code BehindFill}.
     */
    public static final byte BEHIND_FILL = 0x10;
    /**
     * The constant value of {@code ScalePen}.
     */
    public static final byte SCALE_PEN = 0x20;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        register(new PenStyleInfo());
    }

    private PenStyle() {
    }

    private static final class PenStyleInfo extends FlagsEnumInfo {

        PenStyleInfo() {

            // Byte.class: since | on bytes yields an int, a combination must be cast back to byte.
            // A flag at 0x80 would be negative as a byte.
            super(PenStyle.class, Byte.class);

            addConstant("None", NONE);
            addConstant("Solid", SOLID);
            addConstant("Dashed", DASHED);
            addConstant("BehindFill", BEHIND_FILL);
            addConstant("ScalePen", SCALE_PEN);
        }
    }
}
