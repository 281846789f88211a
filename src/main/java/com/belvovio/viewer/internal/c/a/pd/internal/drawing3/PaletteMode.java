package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * The PaletteMode enumerated type identifies how red-green-blue (RGB) colors in the original source image are mapped to the logical palette.
 */
public final class PaletteMode extends EnumBase {
    /**
     * RGB colors are ignored when creating the logical palette. This overrides any other palette mapping setting.
     */
    public static final int PaletteIgnore = 0;
    /**
     * If the pixel format is indexed, a one-to-one mapping is made between the colors in the source image palette and the logical palette.
     * This allows lossless palette conversion from the indexed pixel format to the PaletteConversion palette mode.
     */
    public static final int PaletteConversion = 1;
    /**
     * The conversion from the source pixel format to the destination pixel format or palette is done by using a custom mechanism.
     */
    public static final int CustomConverter = 2;

    static {
        // Registration runs in the static initializer, so the three palette modes are registered
        // before first use.
        register(new PaletteModeType());
    }

    /**
     * This class only holds int constants and is never instantiated.
     */
    private PaletteMode() {
    }

    /**
     * Values run from 0 to 2 with no gaps. Each string must match its field name, and a new mode
     * needs an addConstant line here.
     */
    private static final class PaletteModeType extends ConstantEnumBuilder {
        PaletteModeType() {
            super(PaletteMode.class, Integer.class);
            addConstant("PaletteIgnore", PaletteIgnore);
            addConstant("PaletteConversion", PaletteConversion);
            addConstant("CustomConverter", CustomConverter);
        }
    }
}
