/*
 * Holds the glyph index and value arrays; the setters store the given array references and the
 * getters return them, so all callers share those arrays.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class GlyphTables {

    /**
     * Glyph indexes table.
     */
    public final int[] getIndexes() {
        return indexes;
    }

    public final void setIndexes(int[] value) {
        this.indexes = value;
    }

    private int[] indexes;

    /**
     * Glyph values table.
     */
    public final int[] getValues() {
        return values;
    }

    public final void setValues(int[] value) {
        this.values = value;
    }

    private int[] values;
}
