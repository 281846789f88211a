/*
 * Holds the stroke line-join codes as int constants, and registers a name table for them with
 * EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.i.internal.strokes;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class LineJoin extends EnumBase {
    public final static int BEVEL = 0;
    public final static int ROUND = 1;
    public final static int MITER = 2;

    static {
        EnumBase.register(new JoinConstants());
    }

    private LineJoin() {
    }

    private static final class JoinConstants extends EnumBase.PlainEnumInfo {
        JoinConstants() {
            super(LineJoin.class, Integer.class);
            // Each name's value must equal the int field of the same name above, as Bevel 0, Round
            // 1, Miter 2, so a field change needs the same change here.
            addConstant("Bevel", 0L);
            addConstant("Round", 1L);
            addConstant("Miter", 2L);
        }
    }
}
