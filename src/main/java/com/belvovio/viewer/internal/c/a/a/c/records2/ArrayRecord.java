package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.Rectangle2;

public class ArrayRecord extends PathRecordBase {
    private Rectangle2[] items;

    public ArrayRecord(FormatBase context) {
        super(context);
    }

    public final boolean isCompressed() {
        // The masked int is never negative, so > 0 means bit 7 is set.
        return (this.getExtFlags() & 128) > 0;
    }

    public final short getLength() {
        // Dropping bit 15 keeps the short cast in 0..32767, so it is never negative.
        return (short) (this.getExtFlags() & 32767);
    }

    public final void setItems(Rectangle2[] value) {
        this.items = value;
    }
}
