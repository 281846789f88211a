/*
 * Declares dash type codes 0 to 10 as int constants and registers the same names and numbers with
 * EnumBase. The numbers match the cases in DashPattern.apply, where 1 to 6 pick a fixed dash array
 * and 0 and 7 to 10 pick a pen dash style. For example, LargeDashDot, which is 5, selects the
 * array {8, 3, 1, 3}.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class DashType extends EnumBase
{
    public static final int Solid = 0;
    public static final int Dash = 1;
    public static final int DashDot = 2;
    public static final int Dot = 3;
    public static final int LargeDash = 4;
    public static final int LargeDashDot = 5;
    public static final int LargeDashDotDot = 6;
    public static final int SystemDash = 7;
    public static final int SystemDashDot = 8;
    public static final int SystemDashDotDot = 9;
    public static final int SystemDot = 10;

    private DashType()
    {
    }

    static
    {
        // Keep each name and number equal to its constant above.
        EnumBase.register(new EnumBase.EnumBuilder(DashType.class, Integer.class)
        {
            {
                this.addValue("Solid", 0L);
                this.addValue("Dash", 1L);
                this.addValue("DashDot", 2L);
                this.addValue("Dot", 3L);
                this.addValue("LargeDash", 4L);
                this.addValue("LargeDashDot", 5L);
                this.addValue("LargeDashDotDot", 6L);
                this.addValue("SystemDash", 7L);
                this.addValue("SystemDashDot", 8L);
                this.addValue("SystemDashDotDot", 9L);
                this.addValue("SystemDot", 10L);
            }
        });
    }
}
