package com.belvovio.viewer.internal.barcode.settings;

/**
 * Lists the four error correction levels L, M, Q and H, tagged 0 to 3 in that order.
 */
public enum ErrorCorrectionLevel {
    LEVEL_L(0),
    LEVEL_M(1),
    LEVEL_Q(2),
    LEVEL_H(3);

    private final int value;

    public static ErrorCorrectionLevel[] copyValues() {
        return values().clone();
    }

    ErrorCorrectionLevel(int value) {
        this.value = value;
    }
}
