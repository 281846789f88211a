/*
 * Declares two integer sort modes, None and Popularity, and registers their names with EnumBase
 * when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

public final class ColorSortMode extends EnumBase {
    public static final int None = 0;
    public static final int Popularity = 1;

    private ColorSortMode() {
    }

    static {
        // Runs once at class load, so the names are registered before they can be looked up.
        EnumBase.register(new ColorSortModeInfo());
    }

    private static class ColorSortModeInfo extends
            EnumBase.ConstantEnumBuilder {
        public ColorSortModeInfo() {
            super(ColorSortMode.class, Integer.class);

            addConstant("None", None);
            addConstant("Popularity", Popularity);
        }
    }
}
