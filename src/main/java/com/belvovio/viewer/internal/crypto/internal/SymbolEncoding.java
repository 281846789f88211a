/*
 * A Section backed by one shared two-way code table, filled once in the static initializer. For
 * example, 65 maps to 61505, and 61505 maps back to 65.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class SymbolEncoding extends Section {
    private static IntIntMap table;

    public SymbolEncoding() {
        super(SymbolEncoding.table);
    }

    static {
        SymbolEncoding.table = new IntIntMap();
        // maps codes 32..255 to the 0xF000 private-use range and back
        for (int i = 32; i <= 255; ++i) {
            SymbolEncoding.table.put(i, i + 61440);
            SymbolEncoding.table.put(i + 61440, i);
        }
    }
}
