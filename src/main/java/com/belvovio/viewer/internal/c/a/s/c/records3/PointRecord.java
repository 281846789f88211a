/*
 * Record that reports flags 14 and 15 and holds a spacing, a size, a rectangle and an int. All but
 * the rectangle are stored as given.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.RectangleF2;

public class PointRecord extends AbstractRecord {
    private float spacing;
    private float size;
    /**
     * Owned instance that setAttributes copies into; getAttributes returns it directly, so edits
     * through the result change the record.
     */
    private RectangleF2 attributes = new RectangleF2();
    private int index23;

    public PointRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasBit14() {
        return hasFlag(14);
    }

    public final boolean hasBit15() {
        return hasFlag(15);
    }

    public final float getSpacing() {
        return spacing;
    }

    public final void setSpacing(float value) {
        spacing = value;
    }

    public final float getSize() {
        return size;
    }

    public final void setSize(float value) {
        size = value;
    }

    public final RectangleF2 getAttributes() {
        return attributes;
    }

    public final void setAttributes(RectangleF2 value) {
        // Copies value in field by field rather than keeping the reference; null throws
        // NullPointerException.
        value.copyTo(attributes);
    }

    public final int getIndex24() {
        return index23;
    }

    public final void setIndex15(int value) {
        index23 = value;
    }
}
