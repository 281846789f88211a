/*
 * Two named integer constants, NONE at zero and UNKNOWN at Integer.MAX_VALUE, registered with the
 * EnumBase registry when the class first loads.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.bundled.lib.ps.system.EnumBase;

public final class BoxKind extends EnumBase {



    public static final int NONE = 0;


    public static final int UNKNOWN = Integer.MAX_VALUE;

    /**
     * Private, so the class can only carry its constants.
     */
    private BoxKind() {
    }



    static {
        register(new BoxKindConstants());
    }

    private static final class BoxKindConstants extends ConstantEntry {
        private BoxKindConstants() {
            super(BoxKind.class, Integer.class);
            addConstant("None", ((long) (NONE)));
            addConstant("Unknown", ((long) (UNKNOWN)));
        }
    }
}
