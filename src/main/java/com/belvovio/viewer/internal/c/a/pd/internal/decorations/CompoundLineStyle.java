/*
 * Declares compound line style codes 0 to 4 as int constants and registers the same names and
 * numbers with EnumBase. This is the same range of values that LineFormat.applyStops accepts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class CompoundLineStyle extends EnumBase
{
    public static final int SingleLine = 0;
    public static final int DoubleLines = 1;
    public static final int ThickThinDoubleLines = 2;
    public static final int ThinThickDoubleLines = 3;
    public static final int ThinThickThinTripleLines = 4;

    private CompoundLineStyle()
    {
    }

    static
    {
        // Each name and number here must match its constant above one to one.
        EnumBase.register(new EnumBase.EnumBuilder(CompoundLineStyle.class, Integer.class)
        {
            {
                this.addValue("SingleLine", 0L);
                this.addValue("DoubleLines", 1L);
                this.addValue("ThickThinDoubleLines", 2L);
                this.addValue("ThinThickDoubleLines", 3L);
                this.addValue("ThinThickThinTripleLines", 4L);
            }
        });
    }
}
