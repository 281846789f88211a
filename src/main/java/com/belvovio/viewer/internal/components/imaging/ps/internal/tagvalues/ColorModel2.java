/*
 * Holds two int codes for a color model and, when the class is initialized, hands a table naming
 * them to register.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Color model.
 */
@SuppressWarnings("UnusedDeclaration")
public final class ColorModel2 extends EnumBase {
    /**
     * CMYK
     */
    public static final int CMYK = 1;
    /**
     * Not CMYK
     */
    public static final int NOT_CMYK = 2;

    static {
        register(new ColorModelTable());
    }

    private static final class ColorModelTable extends ConstantEntry {
        ColorModelTable() {
            super(ColorModel2.class, Integer.class);
            // Table values repeat CMYK and NOT_CMYK as longs under other names, so keep each entry
            // equal to its field.
            addConstant("Cmyk", 1L);
            addConstant("NotCmyk", 2L);
        }
    }

    // Ensures that this class can't be created from outside
    private ColorModel2() {
    }
}
