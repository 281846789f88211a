/*
 * Declares ColorSource as a set of int constants, 0 to 2, whose names are registered with EnumBase
 * through ColorSourceType.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorSource extends EnumBase {
    static {
        // Runs once, when this class is first initialized.
        EnumBase.register(new ColorSourceType());
    }

    private ColorSource() {
    }

    public static final int FOREGROUND = 0;
    public static final int BACKGROUND = 1;
    public static final int USER_COLOR = 2;

    private static final class ColorSourceType extends PlainEnumInfo {
        ColorSourceType() {
            super(ColorSource.class, Integer.class);
            // Each value must equal its matching int constant above.
            this.addConstant("Foreground", 0L);
            this.addConstant("Background", 1L);
            this.addConstant("UserColor", 2L);
        }
    }
}
