/*
 * Raster operation codes are kept as int constants and registered with EnumBase under display
 * names by a descriptor built in the static initializer. The sixteen codes run without gaps from
 * 0x01 (BLACK) to 0x10 (WHITE), so no constant has the value 0, and a value of 0 or above 0x10 has
 * no entry here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class RasterOperation extends EnumBase {
    public static final int BLACK = 0x01;

    public static final int NOT_MERGE_PEN = 0x02;

    public static final int MASK_NOT_PEN = 0x03;

    public static final int NOT_COPY_PEN = 0x04;

    public static final int MASK_PEN_NOT = 0x05;

    public static final int NOT = 0x06;

    public static final int XOR_PEN = 0x07;

    public static final int NOT_MASK_PEN = 0x08;

    public static final int MASK_PEN = 0x09;

    public static final int NOT_XOR_PEN = 0x0a;

    public static final int NOP = 0x0b;

    public static final int MERGE_NOT_PEN = 0x0c;

    public static final int COPY_PEN = 0x0d;

    public static final int MERGE_PEN_NOT = 0x0e;

    public static final int MERGE_PEN = 0x0f;

    public static final int WHITE = 0x10;

    static {
        EnumBase.register(new RasterOperationDescriptor());
    }

    private RasterOperation() {
    }

    private static final class RasterOperationDescriptor extends EnumBase.ConstantEnumBuilder {

        RasterOperationDescriptor() {
            super(RasterOperation.class, Integer.class);

            // Each addConstant call repeats its field's value as a literal and uses a single-word
            // name, such as Notmergepen for NOT_MERGE_PEN; adding or renumbering a code needs both
            // the field and this call changed.
            addConstant("Black", 0x01);
            addConstant("Notmergepen", 0x02);
            addConstant("Masknotpen", 0x03);
            addConstant("Notcopypen", 0x04);
            addConstant("Maskpennot", 0x05);
            addConstant("Not", 0x06);
            addConstant("Xorpen", 0x07);
            addConstant("Notmaskpen", 0x08);
            addConstant("Maskpen", 0x09);
            addConstant("Notxorpen", 0x0a);
            addConstant("Nop", 0x0b);
            addConstant("Mergenotpen", 0x0c);
            addConstant("Copypen", 0x0d);
            addConstant("Mergepennot", 0x0e);
            addConstant("Mergepen", 0x0f);
            addConstant("White", 0x10);
        }
    }
}
