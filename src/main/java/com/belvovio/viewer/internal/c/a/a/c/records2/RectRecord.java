/*
 * Low-byte record holding top and bottom as plain ints; nothing compares the two values, so any
 * pair is accepted.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class RectRecord extends LowByteRecordBase {
    private int top;
    private int bottom;

    public RectRecord(FormatBase context) {
        super(context);
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }
}
