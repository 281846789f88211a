/*
 * Defines a registered enumeration of four orientations, numbered 0 to 3 and backed by Integer:
 * portrait, landscape and their reversed forms. It is registered when the class is initialized.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class Orientation extends EnumBase {
    private static final class Info extends SimpleEnumInfo {
        Info() {
            super(Orientation.class, Integer.class);
            addConstant("PORTRAIT", 0L);
            addConstant("LANDSCAPE", 1L);
            addConstant("REVERSE_PORTRAIT", 2L);
            addConstant("REVERSE_LANDSCAPE", 3L);
        }
    }

    static {
        EnumBase.register(new Info());
    }

    private Orientation() {
    }
}
