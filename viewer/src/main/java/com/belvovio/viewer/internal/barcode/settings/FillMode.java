/*
 * Lists fill modes auto, none and set, tagged 0 to 2.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum FillMode {
    AUTO(0),
    NONE(1),
    SET(2);

    private final int value;

    FillMode(int value) {
        this.value = value;
    }
}
