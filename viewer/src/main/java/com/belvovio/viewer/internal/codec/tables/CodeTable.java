/*
 * Holds the per-glyph symbol array and its reverse array from symbol to glyph index, both set by
 * CodeTableReader. They stay null until then, and the getters return the arrays themselves rather
 * than copies.
 */
package com.belvovio.viewer.internal.codec.tables;

public class CodeTable {

    private int[] symbols;
    private int[] indexes;

    public final int[] getSymbols() {
        return symbols;
    }

    public final void setSymbols(int[] value) {
        symbols = value;
    }

    public final int[] getIndexes() {
        return indexes;
    }

    public final void setIndexes(int[] value) {
        indexes = value;
    }

}
