/*
 * Defines the integer codes for CSS border styles and registers each code with its upper-case name
 * in EnumBase, so that code such as CssBorder.toString can look up a style's name from its value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class BorderStyle extends EnumBase {

    // BorderStyle values.
    public static int NONE = 0;
    public static int HIDDEN = 1;
    public static int DOTTED = 2;
    public static int DASHED = 3;
    public static int SOLID = 4;
    public static int DOUBLE = 5;
    public static int GROOVE = 6;
    public static int RIDGE = 7;
    public static int INSET = 8;
    public static int OUTSET = 9;

    static {
        // The static block runs when the class is first loaded, so the name table exists before
        // any getName lookup on BorderStyle; each add pairs a name with the field of the same name
        // above.
        EnumBase.register(new EnumBase.EnumBuilder(BorderStyle.class, Integer.class) {
            {
                add("NONE", NONE);
                add("HIDDEN", HIDDEN);
                add("DOTTED", DOTTED);
                add("DASHED", DASHED);
                add("SOLID", SOLID);
                add("DOUBLE", DOUBLE);
                add("GROOVE", GROOVE);
                add("RIDGE", RIDGE);
                add("INSET", INSET);
                add("OUTSET", OUTSET);
            }
        });
    }

    /**
     * Only static members are used, so no instances are created.
     */
    private BorderStyle() {
    }
}
