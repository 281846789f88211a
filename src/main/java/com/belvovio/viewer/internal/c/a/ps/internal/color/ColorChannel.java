/*
 * Names the three RGB channels with the int indices 0, 1 and 2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.color;

import com.belvovio.viewer.internal.c.a.ps.p.EnumBase;

public final class ColorChannel extends EnumBase {
    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;

    static {
        // Registers the same three values with EnumBase under the names Red, Green and Blue.
        EnumBase.register(new EnumBase.ConstantEntry(ColorChannel.class, Integer.class) {
            {
                addConstant("Red", 0L);
                addConstant("Green", 1L);
                addConstant("Blue", 2L);
            }
        });
    }

    private ColorChannel() {
    }
}
