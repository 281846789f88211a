/*
 * Integer codes for bitmap compression, each kept as an int constant and also registered by name
 * with EnumBase through a nested descriptor built in the static initializer, which runs once when
 * the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class BitmapCompression2 extends EnumBase {
    public static final int BI_RGB = 0;

    public static final int BI_RLE8 = 1;

    public static final int BI_RLE4 = 2;

    public static final int BI_BITFIELDS = 3;

    public static final int BI_JPEG = 4;

    public static final int BI_PNG = 5;

    /**
     * The codes jump from 5 to 11, so 6 through 10 have no name here.
     */
    public static final int BI_CMYK = 11;

    public static final int BI_CMYKRLE8 = 12;

    public static final int BI_CMYKRLE4 = 13;

    static {
        EnumBase.register(new BitmapCompressionDescriptor());
    }

    private BitmapCompression2() {
    }

    private static final class BitmapCompressionDescriptor extends EnumBase.ConstantEnumBuilder {

        BitmapCompressionDescriptor() {
            super(BitmapCompression2.class, Integer.class);

            // The values are repeated as literals, so a changed code needs both its field and its
            // addConstant call edited.
            addConstant("BI_RGB", 0);
            addConstant("BI_RLE8", 1);
            addConstant("BI_RLE4", 2);
            addConstant("BI_BITFIELDS", 3);
            addConstant("BI_JPEG", 4);
            addConstant("BI_PNG", 5);
            addConstant("BI_CMYK", 11);
            addConstant("BI_CMYKRLE8", 12);
            addConstant("BI_CMYKRLE4", 13);
        }
    }
}
