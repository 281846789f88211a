/*
 * Int codes for four compression kinds, registered by name with EnumBase in the static
 * initializer; no instance can be made.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Compression extends EnumBase {
    public static final int None = 0;
    public static final int Jpeg = 1;
    public static final int Jpeg2000 = 2;
    public static final int Rle = 3;

    private static final class CompressionBuilder extends EnumBase.ConstantEnumBuilder {
        CompressionBuilder() {
            super(Compression.class, Integer.class);
            // Adding a kind needs both a new field and an addConstant call with the same number,
            // or the registered pairs and the fields drift apart.
            this.addConstant("None", 0L);
            this.addConstant("Jpeg", 1L);
            this.addConstant("Jpeg2000", 2L);
            this.addConstant("Rle", 3L);
        }
    }

    static {
        EnumBase.register(new CompressionBuilder());
    }

    private Compression() {
    }
}
