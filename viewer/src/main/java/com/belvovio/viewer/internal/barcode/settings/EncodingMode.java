package com.belvovio.viewer.internal.barcode.settings;

/**
 * Codes 0 to 3 are explicit and match declaration order. Keep them when inserting constants.
 */
public enum EncodingMode {
    AUTO(0),
    COMPACT(1),
    FULL_RANGE(2),
    RUNE(3);

    /**
     * Numeric value of this enum value.
     */
    private final int value;

    /**
     * Constructs the enum with the specified value.
     */
    private EncodingMode(int value) {
        this.value = value;
    }
}
