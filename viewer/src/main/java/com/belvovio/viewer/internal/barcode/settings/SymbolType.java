/*
 * Lets the symbol kind be chosen automatically or forced to regular or micro.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum SymbolType {
    AUTO(0),
    FORCE_QR(1),
    FORCE_MICRO_QR(2);

    private final int value;

    SymbolType(int value) {
        this.value = value;
    }
}
