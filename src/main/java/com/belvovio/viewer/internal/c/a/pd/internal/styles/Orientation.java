/*
 * Registers four named integer constants with the EnumBase registry, None, Horizontal, Vertical
 * and HorizontalAndVertical, valued 0 to 3. It repeats each one as a public int; 3 equals
 * Horizontal | Vertical.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class Orientation extends EnumBase {

    static {
        register(new EnumBuilder(Orientation.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("Horizontal", 1L);
                addConstant("Vertical", 2L);
                addConstant("HorizontalAndVertical", 3L);
            }
        });
    }

    private Orientation() {
    }

    public static final int NONE = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    public static final int HORIZONTAL_AND_VERTICAL = 3;

}
