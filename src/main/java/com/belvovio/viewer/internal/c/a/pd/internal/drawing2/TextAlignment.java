/*
 * Declares five alignment codes, 0 through 4, as plain int constants and registers each one under
 * its display name with EnumBase when the class is first loaded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Alignment values, registered by name with {@link EnumBase}.
 */
public final class TextAlignment extends EnumBase {
    public static final int CENTER = 0;

    public static final int INSET = 1;

    public static final int OUTSET = 2;

    public static final int LEFT = 3;

    public static final int RIGHT = 4;

    // ========== Static constructor ==================================================================================
    static {
        // The double-brace form runs the addValue calls inside the initializer of an anonymous
        // EnumBuilder subclass, so the builder is filled before register receives it.
        EnumBase.register(new EnumBase.EnumBuilder(TextAlignment.class, Integer.class) {{
            addValue("Center", CENTER);
            addValue("Inset", INSET);
            addValue("Outset", OUTSET);
            addValue("Left", LEFT);
            addValue("Right", RIGHT);
        }});
    }

    //============ Constructor ========================================================================================
    // Not instantiable
    private TextAlignment() {
    }
}
