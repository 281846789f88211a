/*
 * Named integer constants for CCITT-style compression variants, registered with EnumBase through a
 * nested builder when the class initializes. FAX3 and TIFF4 share the value 3, and FAX4 and TIFF6
 * share 4, so a value alone cannot tell these pairs apart.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CcittVariant extends EnumBase {

    public static final int RLE = 2;

    public static final int FAX3 = 3;
    public static final int TIFF4 = 3;

    public static final int FAX4 = 4;
    public static final int TIFF6 = 4;

    public static final int RLE_W = 32771;

    private CcittVariant() {
    }

    static {
        register(new CcittRegistrar());
    }

    private static final class CcittRegistrar extends ConstantEnumBuilder {
        CcittRegistrar() {
            super(CcittVariant.class, Integer.class);
            this.addConstant("CcittRle", 2L);
            this.addConstant("CcittFax3", 3L);
            this.addConstant("CcittTiff4", 3L);
            this.addConstant("CcittFax4", 4L);
            this.addConstant("CcittTiff6", 4L);
            this.addConstant("CcittRleW", 32771L);
        }
    }
}
