package com.belvovio.viewer.internal.barcode.settings;

/**
 * Each constant carries an explicit code, which currently equals its declaration position.
 */
public enum InterpolationMode {
    NONE(0),
    NEAREST(1),
    INTERPOLATION(2);

    /**
     * Numeric value of this enum value.
     */
    private final int value;

    /**
     * Constructs the enum with the specified value.
     */
    private InterpolationMode(int value) {
        this.value = value;
    }
}
