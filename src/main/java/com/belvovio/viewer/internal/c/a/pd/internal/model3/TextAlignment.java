/*
 * Defines integer constants 0 to 3 for left, center, right and justified alignment and registers
 * them with EnumBase under matching names, so a value can be mapped to its name. The private
 * constructor means only the constants are used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TextAlignment extends EnumBase {
    public static final int LEFT = 0;

    public static final int CENTER = 1;

    public static final int RIGHT = 2;

    public static final int JUSTIFIED = 3;

    static {
        // The registered names and values must stay in step with the constants above.
        register(new EnumBuilder(TextAlignment.class, Integer.class) {
            {
                add("Left", 0L);
                add("Center", 1L);
                add("Right", 2L);
                add("Justified", 3L);
            }
        });
    }

    private TextAlignment() {
    }
}
