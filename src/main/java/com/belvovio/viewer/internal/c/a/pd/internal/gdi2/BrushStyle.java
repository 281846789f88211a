/*
 * Brush style codes 0x00 through 0x0A, with no gaps, are kept as int constants and registered with
 * EnumBase under shorter display names by a descriptor built when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class BrushStyle extends EnumBase {
    public static final int SOLID = 0x00;
    public static final int NULL = 0x01;
    public static final int HATCHED = 0x02;
    public static final int PATTERN = 0x03;
    public static final int INDEXED = 0x04;
    public static final int DIB_PATTERN = 0x05;
    public static final int DIB_PATTERN_PT = 0x06;
    public static final int PATTERN_8X8 = 0x07;
    public static final int DIB_PATTERN_8X8 = 0x08;
    public static final int MONO_PATTERN = 0x09;
    public static final int GRADIENT = 0x0A;

    static {
        EnumBase.register(new BrushStyleDescriptor());
    }

    private BrushStyle() {
    }

    /**
     * The descriptor repeats each value as a literal rather than reading the fields, so changing a
     * code means editing both the field and its addConstant call; the display names, such as
     * Dibpatternpt for DIB_PATTERN_PT, are the registered spellings.
     */
    private static final class BrushStyleDescriptor extends EnumBase.ConstantEnumBuilder {

        BrushStyleDescriptor() {
            super(BrushStyle.class, Integer.class);

            addConstant("Solid", 0x00);
            addConstant("Null", 0x01);
            addConstant("Hatched", 0x02);
            addConstant("Pattern", 0x03);
            addConstant("Indexed", 0x04);
            addConstant("Dibpattern", 0x05);
            addConstant("Dibpatternpt", 0x06);
            addConstant("Pattern8X8", 0x07);
            addConstant("Dibpattern8X8", 0x08);
            addConstant("Monopattern", 0x09);
            addConstant("Gradient", 0x0A);
        }
    }
}
