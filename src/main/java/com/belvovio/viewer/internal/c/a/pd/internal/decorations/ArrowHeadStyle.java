/*
 * Declares arrow head style codes 0 to 5 as int constants and registers the same names and numbers
 * with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ArrowHeadStyle extends EnumBase
{
    public static final int None = 0;
    public static final int ArrowHead = 1;
    public static final int Diamond = 2;
    public static final int Oval = 3;
    public static final int StealthArrow = 4;
    public static final int TriangleArrowHead = 5;

    private ArrowHeadStyle()
    {
    }

    static
    {
        // Each addValue pairs a name with the same number as its matching constant above, so a
        // change to one must also be made in the other.
        EnumBase.register(new EnumBase.EnumBuilder(ArrowHeadStyle.class, Integer.class)
        {
            {
                this.addValue("None", 0L);
                this.addValue("ArrowHead", 1L);
                this.addValue("Diamond", 2L);
                this.addValue("Oval", 3L);
                this.addValue("StealthArrow", 4L);
                this.addValue("TriangleArrowHead", 5L);
            }
        });
    }
}
