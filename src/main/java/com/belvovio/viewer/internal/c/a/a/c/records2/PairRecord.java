/*
 * Holds two rectangles and an item count, along with a code built by passing getHighByte and 6 to
 * CharFactory.extractIntBits. The rectangles always go through copy() on the way in and on the way
 * out. Callers therefore never receive the field objects themselves.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class PairRecord extends AbstractBlock {
    private RectangleF2 first;
    private RectangleF2 second;
    private int itemCount;

    public PairRecord(FormatBase context) {
        super(context);
        this.first = new RectangleF2();
        this.second = new RectangleF2();
    }

    public final int getCode() {
        return CharFactory.extractIntBits(this.getHighByte(), 6);
    }

    public final RectangleF2 getFirst() {
        // Returns the result of copy() rather than the field, unlike BrushRecord and StyleRecord,
        // whose getters return their fields directly.
        return this.first.copy();
    }

    public final void setFirst(RectangleF2 value) {
        // Replaces the field instead of filling it in, so the rectangle built in the constructor
        // is dropped; a null argument throws NullPointerException.
        this.first = value.copy();
    }

    public final RectangleF2 getSecond() {
        return this.second.copy();
    }

    public final void setSecond(RectangleF2 value) {
        this.second = value.copy();
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    public final void setItemCount(int value) {
        this.itemCount = value;
    }
}
