/*
 * Integer codes for the precision of vector data. RecordReaderBase.readRecords compares the
 * reader's precision type against these codes to choose untagged 16-bit reading or tagged 32-bit
 * reading. The static block registers a descriptor that gives each code a display name.
 */
package com.belvovio.viewer.internal.bundled.imaging.core.internal.context;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Precision for vector data
 */
public final class PrecisionType extends EnumBase {
    /**
     * Unknown precision
     */
    public static final int UNKNOWN = 0;

    /**
     * 16 bit precision
     */
    public static final int PRECISION_16_BIT = 1;

    /**
     * 32 bit precision
     */
    public static final int PRECISION_32_BIT = 2;

    static {
        register(new PrecisionTypeEntry());
    }

    /**
     * The private constructor means no instances exist; only the constants and the registration
     * are used.
     */
    private PrecisionType() {
    }

    private static final class PrecisionTypeEntry extends EnumBase.PlainEnumInfo {
        PrecisionTypeEntry() {
            // The Long values given to addConstant must stay equal to the int constants above, or
            // the names will not match the codes.
            super(PrecisionType.class, Integer.class);
            addConstant("Unknown", 0L);
            addConstant("Precision16Bit", 1L);
            addConstant("Precision32Bit", 2L);
        }
    }
}
