/*
 * Defines the alignment values Near, Center and Far as int constants and registers the same names
 * and values with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class StringAlignment extends EnumBase {
    public static final int Near = 0;
    public static final int Center = 1;
    public static final int Far = 2;

    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new Constants());
    }

    private StringAlignment() {
    }

    /**
     * These numbers must match the int fields above, since callers use the fields while EnumBase
     * sees only these.
     */
    private static final class Constants extends EnumBase.Descriptor {
        Constants() {
            super(StringAlignment.class, Integer.class);
            addConstant("Near", 0L);
            addConstant("Center", 1L);
            addConstant("Far", 2L);
        }
    }
}
