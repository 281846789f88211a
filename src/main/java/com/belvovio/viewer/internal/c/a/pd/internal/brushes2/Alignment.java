package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * The three outline modes are 0 to 2, and LEFT and RIGHT follow as 3 and 4. Every field has a
 * matching registered name.
 */
public final class Alignment {
    /**
     * The line is centered on the geometric outline of the rectangle, ellipse, or polygon. Half of the weight of the line is on the inside and the other half is on the outside of the object.
     */
    public static final int CENTER = 0;

    /**
     * When calculating the geometric outline of a rectangle, ellipse, or polygon, use only the interior of the line. The line width can be no wider than twice the smallest dimension of the rectangle, ellipse, or polygon.
     */
    public static final int INSET = 1;

    /**
     * When calculating the geometric outline of a rectangle, ellipse, or polygon, use the entire width of the line. The inside edge of the outline is the outline of the rectangle, ellipse, or polygon.
     */
    public static final int OUTSET = 2;

    public static final int LEFT = 3;

    public static final int RIGHT = 4;


    static {
        EnumBase.register(new EnumBase.EnumBuilder(Alignment.class, Integer.class) {
            {
                addConstant("Center", 0L);
                addConstant("Inset", 1L);
                addConstant("Outset", 2L);
                addConstant("Left", 3L);
                addConstant("Right", 4L);
            }
        });
    }
}
