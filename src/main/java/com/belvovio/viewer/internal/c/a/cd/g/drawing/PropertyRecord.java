/*
 * A versioned record of five int layout values (stride, offset, length, padding and reserved),
 * each stored as given except reserved, which accepts only zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class PropertyRecord extends ExtendedRecord2 {
    private int stride;
    private int offset;
    private int length;
    private int padding;
    private int reserved;

    public final void setStride(int value) {
        stride = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    public final void setPadding(int value) {
        padding = value;
    }

    public final void setReserved(int value) {
        // Any nonzero value throws ArgumentOutOfRangeException2 before the field changes, so
        // reserved stays 0. For example, setReserved(1) throws and leaves the field at 0.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        }
        reserved = value;
    }
}
