/*
 * Holds two parallel 256-entry int arrays, one slot per byte code, that GlyphDecoder fills.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class CmapTables {

    public CmapTables() {
        indexTable = new int[256];
        valueTable = new int[256];
    }

    /**
     * The index table.
     */
    int[] indexTable;
    int[] valueTable;
}
