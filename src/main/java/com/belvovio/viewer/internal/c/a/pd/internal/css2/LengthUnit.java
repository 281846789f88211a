/*
 * Holds the integer codes for CSS length units and registers each with a display name in EnumBase.
 * The registered values 0 to 9 match the int constants below, and CssLength.toString maps every
 * code except NONE to its CSS unit text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class LengthUnit extends EnumBase {

    static {
        EnumBase.register(new EnumBase.EnumBuilder(LengthUnit.class, Integer.class) {{
            add("Pt", 0L);
            add("Em", 1L);
            add("Ex", 2L);
            add("Percents", 3L);
            add("Px", 4L);
            add("In", 5L);
            add("Cm", 6L);
            add("Mm", 7L);
            add("Pc", 8L);
            add("None", 9L);
        }});
    }

    public static final int PT = 0;
    public static final int EM = 1;
    public static final int EX = 2;
    public static final int PERCENT = 3;
    public static final int PX = 4;
    public static final int IN = 5;
    public static final int CM = 6;
    public static final int MM = 7;
    public static final int PC = 8;
    public static final int NONE = 9;

    private LengthUnit() {
    }
}
