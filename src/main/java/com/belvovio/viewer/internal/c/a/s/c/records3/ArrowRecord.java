/*
 * Record whose index and count are tied to flag 14, with setters that accept only that one value.
 * It also holds a spacing, a size and a rectangle. The rectangle is kept as one owned instance
 * that incoming values are copied into.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.core.lib.shared.exceptions.AllocatorFactory;
import com.belvovio.viewer.internal.drawing9.RectangleF2;

public class ArrowRecord extends AbstractRecord {
    private float spacing;
    private float size;
    /**
     * Created up front so setAttributes always has a target to copy into; getAttributes hands out
     * this same instance, so edits through it change the record.
     */
    private RectangleF2 attributes = new RectangleF2();

    public ArrowRecord(RecordBase record) {
        super(record);
    }

    // The value is fixed: 28 when bit 14 is set, 36 otherwise.
    @Override
    public int getIndex() {
        return hasBit14() ? 28 : 36;
    }

    @Override
    public void setIndex(int value) {
        // Accepts only the value getIndex would return; the value is stored through the base
        // setCount, not a separate index field.
        if (hasBit14() && value == 28)
        {
            super.setCount(value);
        }
        else
        {
            // With bit 14 set, any value but 28 reaches here and throws; with it clear, only 36
            // passes, so 28 throws AllocatorFactory.
            if (hasBit14() || value != 36) throw new AllocatorFactory("Invalid value");

            super.setCount(value);
        }
    }

    public final boolean hasBit14() {
        return hasFlag(14);
    }

    @Override
    public int getCount() {
        // Computed from the flag alone, so a value passed to setCount is never read back here.
        return hasBit14() ? 28 : 36;
    }

    @Override
    public void setCount(int value) {
        // Same check as setIndex: flag 14 set allows only 28, flag clear allows only 36, and
        // anything else throws before the base is changed.
        if (hasBit14() && value == 28) {
            super.setCount(value);
        }
        else if (hasBit14() || value != 36) {
            throw new AllocatorFactory("Invalid value");
        }
        else {
            super.setCount(value);
        }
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
        // Copies the fields of value into the held rectangle, so later changes to value do not
        // reach the record; a null value throws NullPointerException.
        value.copyTo(attributes);
    }
}
