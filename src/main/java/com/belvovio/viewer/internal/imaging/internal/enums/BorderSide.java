/*
 * Holds four package-private side codes, 1 to 4, with no code 0, and registers a builder that
 * gives each code a name, such as "Left" for 4.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class BorderSide extends EnumBase {
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    public static final int LEFT = 4;

    static {
        register(new BorderSideConstants());
    }

    /**
     * Private, since the class only carries codes and is never instantiated.
     */
    private BorderSide() {
    }

    private static final class BorderSideConstants extends ConstantEnumBuilder {
        BorderSideConstants() {
            super(BorderSide.class, Integer.class);
            addConstant("Top", TOP);
            addConstant("Right", RIGHT);
            addConstant("Bottom", BOTTOM);
            addConstant("Left", LEFT);
        }
    }
}
