/*
 * Integer codes for CSS border styles, registered with EnumBase under upper-case names so that a
 * code can be turned back into its name, as Border.toString does with getName.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public class BorderStyle extends EnumBase {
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
        // Runs once when the class loads; each defineValue records a name with the field's value
        // at that moment, so reassigning a field later does not change the registered value.
        EnumBase.register(new EnumBase.PlainEnumInfo(BorderStyle.class, Integer.class) {
            {
                defineValue("NONE", BorderStyle.NONE);
                defineValue("HIDDEN", BorderStyle.HIDDEN);
                defineValue("DOTTED", BorderStyle.DOTTED);
                defineValue("DASHED", BorderStyle.DASHED);
                defineValue("SOLID", BorderStyle.SOLID);
                defineValue("DOUBLE", BorderStyle.DOUBLE);
                defineValue("GROOVE", BorderStyle.GROOVE);
                defineValue("RIDGE", BorderStyle.RIDGE);
                defineValue("INSET", BorderStyle.INSET);
                defineValue("OUTSET", BorderStyle.OUTSET);
            }
        });
    }

    /**
     * Private constructor, since only the static codes and their registration are used.
     */
    private BorderStyle() {
    }

}
