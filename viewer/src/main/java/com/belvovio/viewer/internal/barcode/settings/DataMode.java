/*
 * Lists data modes: auto, text, numeric and binary, tagged 0 to 3.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum DataMode {
    AUTO(0),
    TEXT(1),
    NUMERIC(2),
    BINARY(3);

    private final int value;

    public static DataMode[] copyValues() {
        return values().clone();
    }

    DataMode(int value) {
        this.value = value;
    }
}
