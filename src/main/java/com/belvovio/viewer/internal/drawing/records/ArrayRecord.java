/*
 * Splits the flags word into a top-bit switch and a 15-bit index, and keeps an item array set by
 * reference.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;

public class ArrayRecord extends ObjectRecordBase {
    private ColorModelSource[] items;

    public ArrayRecord(RecordBase header) {
        super(header);
    }

    public final boolean isEnabled() {
        // Tests bit 15 of the flags, the bit that getIndex drops.
        return (this.getFlags() & 32768) != 0;
    }

    public final short getIndex() {
        // Keeps bits 0 to 14, so flags 0x8005 give index 5 with isEnabled true, and the result is
        // never negative.
        return (short) (this.getFlags() & 32767);
    }

    public final void setItems(ColorModelSource[] value) {
        this.items = value;
    }
}
