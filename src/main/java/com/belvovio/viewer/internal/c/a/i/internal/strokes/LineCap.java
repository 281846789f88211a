/*
 * Holds the stroke line-cap codes as int constants, and registers a name table for them with
 * EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.i.internal.strokes;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class LineCap extends EnumBase {
    public final static int BUTT = 0;
    public final static int ROUND = 1;
    public final static int SQUARE = 2;

    static {
        EnumBase.register(new CapConstants());
    }

    private LineCap() {
    }

    private static final class CapConstants extends EnumBase.PlainEnumInfo {
        CapConstants() {
            super(LineCap.class, Integer.class);
            // Each name's value must equal the int field of the same name above, as Butt 0, Round
            // 1, Square 2; the values are passed here as longs.
            addConstant("Butt", 0L);
            addConstant("Round", 1L);
            addConstant("Square", 2L);
        }
    }
}
