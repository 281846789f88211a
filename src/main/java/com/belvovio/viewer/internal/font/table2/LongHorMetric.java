/*
 * Holds one horizontal metric pair, an advance width and a left side bearing. A pair can be built
 * from values, read from a ByteOrderReader, or written with writeTo in the same order. copyTo,
 * copy, clone and Clone all produce field-by-field duplicates, and equals compares exactly those
 * two fields.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderWriter;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

public class LongHorMetric extends Container2 {
    public int advanceWidth;
    public short leftSideBearing;

    /**
     * Leaves both fields at zero; copy relies on this before copyTo fills them in.
     */
    public LongHorMetric() {
    }

    public LongHorMetric(int advanceWidth, short leftSideBearing) {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }

    public LongHorMetric(ByteOrderReader reader) {
        // advanceWidth is read through readUInt, but writeTo keeps only its low 16 bits, so
        // 0x10200 would be written as 0x0200.
        this.advanceWidth = reader.readUInt();
        this.leftSideBearing = reader.readShort();
    }

    public void writeTo(ByteOrderWriter writer) {
        writer.writeShort(advanceWidth & 0xFFFF);
        writer.writeShort(leftSideBearing);
    }

    /**
     * Overwrites both fields of target; target must not be null.
     */
    public void copyTo(LongHorMetric target) {
        target.advanceWidth = this.advanceWidth;
        target.leftSideBearing = this.leftSideBearing;
    }

    /**
     * copy, clone and Clone all duplicate through copyTo, so a field added to this class must also
     * be copied there to reach all three.
     */
    public LongHorMetric copy() {
        LongHorMetric clone = new LongHorMetric();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matches(LongHorMetric other) {
        return other.advanceWidth == this.advanceWidth && other.leftSideBearing == this.leftSideBearing;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here with AssertionError; with them
        // disabled, the next check returns false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // instanceof also admits subclasses, which are then compared on these two fields only.
        if (!(obj instanceof LongHorMetric)) {
            return false;
        }
        return matches((LongHorMetric) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
