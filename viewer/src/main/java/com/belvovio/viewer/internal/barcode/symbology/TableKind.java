/*
 * Three table kinds, each holding a fixed int value from 0 to 2.
 */
package com.belvovio.viewer.internal.barcode.symbology;

public enum TableKind {
    C_TABLE(0),
    N_TABLE(1),
    OTHER(2);

    private final int value;

    TableKind(int value) {
        this.value = value;
    }
}
