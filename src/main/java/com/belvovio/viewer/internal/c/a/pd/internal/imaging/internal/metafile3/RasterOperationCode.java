/*
 * Integer raster-operation codes from 1 to 16, declared as constants and registered by name with
 * EnumBase when the class initializes, so a name and its value can be mapped either way. The codes
 * are contiguous with no gaps and no zero, so a value of 0 or above 16 matches none of them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class RasterOperationCode extends EnumBase {
    /**
     * Numbering starts at 1; Black is the lowest code and White the highest.
     */
    public static final int Black = 1;
    public static final int NotMergePen = 2;
    public static final int MaskNotPen = 3;
    public static final int NotCopyPen = 4;
    public static final int MaskPenNot = 5;
    public static final int Not = 6;
    public static final int XorPen = 7;
    public static final int NotMaskPen = 8;
    public static final int MaskPen = 9;
    public static final int NotXorPen = 10;
    public static final int Nop = 11;
    public static final int MergeNotPen = 12;
    public static final int CopyPen = 13;
    public static final int MergePenNot = 14;
    public static final int MergePen = 15;
    public static final int White = 16;

    private RasterOperationCode() {
    }

    static {
        // Registration sits in the static initializer, so it takes effect the first time the class
        // is initialized.
        EnumBase.register(new Constants());
    }

    private static final class Constants extends EnumBase.ConstantEnum {
        Constants() {
            super(RasterOperationCode.class, Integer.class);
            // Each entry repeats a field above by name and value; adding or changing a code means
            // editing both lists.
            this.addConstant("Black", 1L);
            this.addConstant("NotMergePen", 2L);
            this.addConstant("MaskNotPen", 3L);
            this.addConstant("NotCopyPen", 4L);
            this.addConstant("MaskPenNot", 5L);
            this.addConstant("Not", 6L);
            this.addConstant("XorPen", 7L);
            this.addConstant("NotMaskPen", 8L);
            this.addConstant("MaskPen", 9L);
            this.addConstant("NotXorPen", 10L);
            this.addConstant("Nop", 11L);
            this.addConstant("MergeNotPen", 12L);
            this.addConstant("CopyPen", 13L);
            this.addConstant("MergePenNot", 14L);
            this.addConstant("MergePen", 15L);
            this.addConstant("White", 16L);
        }
    }
}
