package com.belvovio.viewer.internal.c.a.pd.internal.painters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Defines constants which identify a side of a box.
 */
public final class BorderSide extends EnumBase {
    static {
        // Registers the names with EnumBase. The int values are also indexes into
        // RectBorderPainter's side array, so they must stay distinct and within 0 to 3.
        EnumBase.register(new EnumBuilder(BorderSide.class, Integer.class) {
            {
                addValue("Left", LEFT);
                addValue("Top", TOP);
                addValue("Right", RIGHT);
                addValue("Bottom", BOTTOM);
            }
        });
    }


    /**
     *Left side
     */
    public static final int LEFT = 0;

    /**
     *Top side
     */
    public static final int TOP = 1;

    /**
     *Right side
     */
    public static final int RIGHT = 2;

    /**
     *Bottom side
     */
    public static final int BOTTOM = 3;

    /**
     * Constants only; the class is never instantiated.
     */
    private BorderSide() {}
}
