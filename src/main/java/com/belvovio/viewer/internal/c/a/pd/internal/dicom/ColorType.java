/*
 * Int constants for three pixel layouts, registered by name and value with EnumBase when the class
 * is first initialized; the constructor is private, so the class only holds constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorType extends EnumBase {
    public static final int Grayscale8Bit = 0;
    public static final int Grayscale16Bit = 1;
    public static final int Rgb24Bit = 2;

    private static final class ColorTypeBuilder extends EnumBase.ConstantEnumBuilder {
        ColorTypeBuilder() {
            super(ColorType.class, Integer.class);
            // Each number here must equal the matching int field above, because these pairs are
            // registered apart from the fields.
            this.addConstant("Grayscale8Bit", 0L);
            this.addConstant("Grayscale16Bit", 1L);
            this.addConstant("Rgb24Bit", 2L);
        }
    }

    static {
        EnumBase.register(new ColorTypeBuilder());
    }

    private ColorType() {
    }
}
