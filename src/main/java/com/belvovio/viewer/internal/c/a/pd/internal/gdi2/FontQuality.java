/*
 * Font quality codes 0 through 5 are kept as bytes and registered with EnumBase as Byte values by
 * a descriptor made in the static initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FontQuality extends EnumBase {
    public static final byte DEFAULT = 0x0;
    public static final byte DRAFT = 0x1;
    public static final byte PROOF = 0x2;
    public static final byte NON_ANTIALIASED = 0x3;
    public static final byte ANTIALIASED = 0x4;
    public static final byte CLEARTYPE = 0x5;

    static {
        EnumBase.register(new FontQualityDescriptor());
    }

    private FontQuality() {
    }

    private static final class FontQualityDescriptor extends EnumBase.ConstantEnumBuilder {

        FontQualityDescriptor() {
            super(FontQuality.class, Byte.class);

            // Unlike several sibling descriptors, this one passes the fields themselves, so a
            // changed field value is registered without a second edit.
            addConstant("Default", DEFAULT);
            addConstant("Draft", DRAFT);
            addConstant("Proof", PROOF);
            addConstant("Nonantialiased", NON_ANTIALIASED);
            addConstant("Antialiased", ANTIALIASED);
            addConstant("Cleartype", CLEARTYPE);
        }
    }
}
