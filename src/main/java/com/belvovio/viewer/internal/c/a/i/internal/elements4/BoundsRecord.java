/*
 * Holds minimum and maximum bounds rectangles and an entry count, and exposes the flag word's high
 * byte as an int.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.bytes.RectangleF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class BoundsRecord extends Binding {

    public BoundsRecord(BaseRecord record) {
        super(record);
    }

    public final int getHighByteValue() {
        // getHighByte takes bits 8 to 15; for a flag word of 0x0300 it yields 3.
        return TypeHelper.toInt(Byte.valueOf(getHighByte()), 6);
    }

    private RectangleF2 minBounds = new RectangleF2();

    public final RectangleF2 getMinBounds() {
        return minBounds.copy();
    }

    public final void setMinBounds(RectangleF2 value) {
        // copy() is called on the argument before the field is assigned, so passing null throws
        // NullPointerException and leaves the old bounds in place.
        minBounds = value.copy();
    }

    private RectangleF2 maxBounds = new RectangleF2();

    public final RectangleF2 getMaxBounds() {
        return maxBounds.copy();
    }

    public final void setMaxBounds(RectangleF2 value) {
        maxBounds = value.copy();
    }

    private int entryCount;

    public final int getEntryCount() {
        return entryCount;
    }

    public final void setEntryCount(int value) {
        entryCount = value;
    }
}
