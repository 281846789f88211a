/*
 * Value type that pairs an int offset with a short length. It can be built directly, from a
 * BinaryReader (an int via readIntLe and then a short), or by copying. copyTo, createCopy and both
 * clone methods make field-by-field copies, and equals compares the two fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;

public class LocaEntry
        extends AbstractValueProvider {
    public int offset;
    public short length;

    public LocaEntry() {
    }

    public LocaEntry(int offset, short length) {
        this.offset = offset;
        this.length = length;
    }

    public LocaEntry(BinaryReader reader) {
        this.offset = reader.readIntLe();
        this.length = reader.readShort();
    }

    /**
     * A null target is tolerated: the fields are written to a new temporary entry, so the call has
     * no visible effect and throws nothing.
     */
    public void copyTo(final LocaEntry other) {
        (other == null ? new LocaEntry() : other).offset = this.offset;
        (other == null ? new LocaEntry() : other).length = this.length;
    }

    public LocaEntry createCopy() {
        final LocaEntry result = new LocaEntry();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return createCopy();
    }

    private boolean equalsContent(LocaEntry other) {
        return other.offset == this.offset && other.length == this.length;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-LocaEntry objects give false; any LocaEntry, including a subclass, with the
        // same offset and length compares equal.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof LocaEntry)) {
            return false;
        }
        return this.equalsContent((LocaEntry) obj);
    }

    @Override
    public Object Clone() {
        return createCopy();
    }
}
