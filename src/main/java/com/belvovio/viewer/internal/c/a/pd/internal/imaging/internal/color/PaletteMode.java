/*
 * Declares three palette-handling choices as int constants, ignore (0), conversion (1) and custom
 * converter (2). It registers the same names and values with EnumBase for lookup by name, and the
 * private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Palette handling mode.
 */
public final class PaletteMode extends EnumBase {
    /**
     * Palette ignore mode.
     */
    public static final int PaletteIgnore = 0;
    /**
     * Palette conversion mode.
     */
    public static final int PaletteConversion = 1;

    /**
     * Custom converter mode.
     */
    public static final int CustomConverter = 2;

    static {
        EnumBase.register(new ConstantEnumBuilder(PaletteMode.class, Integer.class) {{
            addConstant("PaletteIgnore", 0L);
            addConstant("PaletteConversion", 1L);
            addConstant("CustomConverter", 2L);
        }});
    }

    private PaletteMode() {
        // nothing to do
    }
}
