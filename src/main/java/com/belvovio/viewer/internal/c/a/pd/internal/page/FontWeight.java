/*
 * Declares eleven int constants, Weight0 through Weight1000 with values 0 through 10, and
 * registers the same names and values with EnumBase in a static initializer; the private
 * constructor leaves only the static members usable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FontWeight extends EnumBase {
    public static final int Weight0 = 0;
    public static final int Weight100 = 1;
    public static final int Weight200 = 2;
    public static final int Weight300 = 3;
    public static final int Weight400 = 4;
    public static final int Weight500 = 5;
    public static final int Weight600 = 6;
    public static final int Weight700 = 7;
    public static final int Weight800 = 8;
    public static final int Weight900 = 9;
    public static final int Weight1000 = 10;

    private FontWeight() {
    }

    static {
        // Each addConstant call repeats the public field of the same name as a long, with
        // Integer.class given as the underlying type, so adding or changing a weight means editing
        // both the field and its registration.
        EnumBase.register(new EnumBase.EnumBuilder(FontWeight.class, Integer.class) {
            {
                addConstant("Weight0", 0L);
                addConstant("Weight100", 1L);
                addConstant("Weight200", 2L);
                addConstant("Weight300", 3L);
                addConstant("Weight400", 4L);
                addConstant("Weight500", 5L);
                addConstant("Weight600", 6L);
                addConstant("Weight700", 7L);
                addConstant("Weight800", 8L);
                addConstant("Weight900", 9L);
                addConstant("Weight1000", 10L);
            }
        });
    }
}
