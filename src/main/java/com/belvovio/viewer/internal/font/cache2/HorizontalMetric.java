/*
 * One long horizontal metric record from the hmtx table, made of an advance width and a left side
 * bearing. It supports copying by value and field-wise equality for the Struct base.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.engine.core.shared.drawing.fontio.FontReader;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.engine.core.shared.system.Struct;

public class HorizontalMetric extends Struct {
    public int advanceWidth;
    public short leftSideBearing;

    public HorizontalMetric() {
    }

    public HorizontalMetric(final int advanceWidth, final short leftSideBearing) {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }

    /**
     * Reads the advance width as unsigned 16-bit and then the bearing as signed 16-bit, the order
     * in which they sit in each record.
     */
    public HorizontalMetric(final FontReader reader) {
        this.advanceWidth = reader.readUInt16();
        this.leftSideBearing = reader.readInt16();
    }

    public void copyTo(final HorizontalMetric copy) {
        copy.advanceWidth = this.advanceWidth;
        copy.leftSideBearing = this.leftSideBearing;
    }

    /**
     * Returns a new instance, so changing the copy leaves this one unchanged.
     */
    public HorizontalMetric copy() {
        final HorizontalMetric copy = new HorizontalMetric();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(final HorizontalMetric other) {
        return other.advanceWidth == this.advanceWidth && other.leftSideBearing == this.leftSideBearing;
    }

    @Override
    public boolean equals(final Object obj) {
        // Null and other types give false, and the same reference gives true before the fields are
        // compared.
        if (ObjectHelper.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals((Object) this, obj)) {
            return true;
        }
        if (!(obj instanceof HorizontalMetric)) {
            return false;
        }
        return this.equalsFields((HorizontalMetric) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(final Object target) {
        // target must be a HorizontalMetric or the cast throws ClassCastException; both of its
        // fields are overwritten.
        this.copyTo((HorizontalMetric) target);
    }
}
