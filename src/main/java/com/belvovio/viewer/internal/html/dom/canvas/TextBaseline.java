/*
 * Defines the text baseline settings as int codes from 0 to 5 and registers them with names
 * through EnumBase's builder; CanvasState.reset chooses ALPHABETIC.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TextBaseline extends EnumBase {
    public static final int TOP = 0;
    public static final int HANGING = 1;
    public static final int MIDDLE = 2;
    public static final int ALPHABETIC = 3;
    public static final int IDEOGRAPHIC = 4;
    public static final int BOTTOM = 5;

    static {
        register(new EnumBuilder(TextBaseline.class, Integer.class) {
            {
                addValue("Top", TOP);
                addValue("Hanging", HANGING);
                addValue("Middle", MIDDLE);
                addValue("Alphabetic", ALPHABETIC);
                addValue("Ideographic", IDEOGRAPHIC);
                addValue("Bottom", BOTTOM);
            }
        });

    }

    /**
     * Private because only the static int codes are used.
     */
    private TextBaseline() {
    }
}
