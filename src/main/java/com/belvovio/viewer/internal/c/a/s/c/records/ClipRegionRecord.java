/*
 * An IntProperty built with 0xC4 whose long value is also converted once into a CellRange2 at
 * construction.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ClipRegionRecord
        extends IntProperty {
    private final CellRange2 clipData;

    public ClipRegionRecord(long value) {
        super(0xC4, false, value);
        this.clipData = new CellRange2(value);
    }

    public CellRange2 getClipData() {
        return this.clipData;
    }
}
