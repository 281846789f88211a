/*
 * Integer constants for text alignment, registered with EnumBase under display names through a
 * static builder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TextAlignment extends EnumBase {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int JUSTIFY = 3;

    static {
        register(new EnumBuilder(TextAlignment.class, Integer.class) {{
            addValue("Left", LEFT);
            addValue("Center", CENTER);
            addValue("Right", RIGHT);
            addValue("Justify", 3L);
        }});
    }

    /**
     * The private constructor means no instances are made; callers use the int constants.
     */
    private TextAlignment() {
    }
}
