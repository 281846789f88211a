/*
 * Defines the four compression codes, 0 to 3, as short constants and registers a name for each
 * with EnumBase at class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Compressions extends EnumBase {
    public static final short RAW = 0;
    public static final short RLE = 1;
    public static final short ZIP_WITHOUT_PREDICTION = 2;
    public static final short ZIP_WITH_PREDICTION = 3;

    static {
        register(new CompressionRegistration());
    }

    private Compressions() {
    }

    private static final class CompressionRegistration extends ConstantEnumBuilder {
        CompressionRegistration() {
            super(Compressions.class, Short.class);
            // Each name's value must match the field of the same meaning above; a mismatch would
            // give a code the wrong name.
            addConstant("Raw", (long)0);
            addConstant("RLE", (long)1);
            addConstant("ZipWithoutPrediction", (long)2);
            addConstant("ZipWithPrediction", (long)3);
        }
    }
}
