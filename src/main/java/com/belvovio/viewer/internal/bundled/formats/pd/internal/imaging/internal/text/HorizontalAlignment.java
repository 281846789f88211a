/*
 * Defines the horizontal text alignment codes as plain int constants, from Default (0) through
 * Distribute (5). A static initializer registers a builder listing the same names and values with
 * EnumBase. The private constructor stops instances, so callers use the ints directly.
 */
package com.belvovio.viewer.internal.bundled.formats.pd.internal.imaging.internal.text;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class HorizontalAlignment extends EnumBase {
    public static final int Default = 0;
    public static final int Left = 1;
    public static final int Center = 2;
    public static final int Right = 3;
    public static final int Justify = 4;
    public static final int Distribute = 5;

    static {
        EnumBase.register(new HorizontalAlignmentDefinition());
    }

    private HorizontalAlignment() {
    }

    private static final class HorizontalAlignmentDefinition extends EnumBase.ConstantEnumBuilder {
        public HorizontalAlignmentDefinition() {
            super(HorizontalAlignment.class, Integer.class);
            // Each name and long value here must match the int field of the same name above; if
            // one is changed without the other, the registered names and the values callers pass
            // will disagree.
            addConstant("Default", 0L);
            addConstant("Left", 1L);
            addConstant("Center", 2L);
            addConstant("Right", 3L);
            addConstant("Justify", 4L);
            addConstant("Distribute", 5L);
        }
    }
}
