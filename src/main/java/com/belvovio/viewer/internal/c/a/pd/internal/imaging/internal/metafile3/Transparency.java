/*
 * Holds two integer constants, 1 for transparent and 2 for opaque, and registers them with
 * EnumBase under matching names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class Transparency extends EnumBase {
    public static final int TRANSPARENT = 0x0001;
    public static final int OPAQUE = 0x0002;

    static {
        EnumBase.register(new ModeConstants());
    }

    private static final class ModeConstants extends EnumBase.ConstantSet {
        ModeConstants() {
            super(Transparency.class, Integer.class);
            addConstant("Transparent", 1L);
            addConstant("Opaque", 2L);
        }
    }

    /**
     * Private, so the class is used only through its constants.
     */
    private Transparency() {
    }
}
