/*
 * Lists text encoding choices, from `AUTO` (0) to extended code text (5), each with a fixed code.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum EncodingType {
    AUTO(0),
    BYTES(1),
    UTF_8_BOM(2),
    UTF_16_BEBOM(3),
    ECI_ENCODING(4),
    EXTENDED_CODETEXT(5);

    private final int value;

    public static EncodingType[] copyValues() {
        return values().clone();
    }

    EncodingType(int value) {
        this.value = value;
    }
}
