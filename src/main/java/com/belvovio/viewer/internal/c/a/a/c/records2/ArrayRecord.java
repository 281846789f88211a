/*
 * Path record whose extended flags pack a compression bit above a 15-bit length; the item array is
 * stored by reference as given.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.Rectangle2;

public class ArrayRecord extends PathRecordBase {
    private Rectangle2[] items;

    public ArrayRecord(FormatBase context) {
        super(context);
    }

    public final boolean isCompressed() {
        // Tests bit 15, the bit that getLength drops.
        return (this.getExtFlags() & 32768) != 0;
    }

    public final short getLength() {
        // Masking with 32767 clears bit 15, so the result stays in 0 to 32767; for example, flags
        // 0x8005 give 5.
        return (short) (this.getExtFlags() & 32767);
    }

    public final void setItems(Rectangle2[] value) {
        this.items = value;
    }
}
