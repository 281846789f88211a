/*
 * Defines three integer fit-mode constants and registers their display names with the enum base,
 * so values 0 to 2 map to ShrinkToFit, GrowToFit and None.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FitMode extends EnumBase {
    public static final int SHRINK_TO_FIT = 0;
    public static final int GROW_TO_FIT = 1;
    public static final int NONE = 2;

    private FitMode() {
    }

    static {
        // Registration runs once, when the class is loaded.
        register(new FitModeType());
    }

    private static final class FitModeType extends PlainEnumInfo {
        public FitModeType() {
            super(FitMode.class, Integer.class);
            addConstant("ShrinkToFit", 0L);
            addConstant("GrowToFit", 1L);
            addConstant("None", 2L);
        }
    }
}
