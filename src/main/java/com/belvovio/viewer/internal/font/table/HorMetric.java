/*
 * Holds one glyph's advance width and left side bearing, read from a reader or given directly,
 * with copying and value equality.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.shared.text.engine.util.FontDataReader;

public class HorMetric extends Container2 {
    public int advanceWidth;
    public short leftSideBearing;

    public HorMetric() {
    }

    public HorMetric(int width, short bearing) {
        this.advanceWidth = width;
        this.leftSideBearing = bearing;
    }

    /**
     * Reads the width as unsigned 16 bits into an int so values above 32767 stay positive, then
     * reads the bearing as signed.
     */
    public HorMetric(FontDataReader reader) {
        advanceWidth = reader.readUInt16();
        leftSideBearing = reader.readInt16();
    }

    /**
     * Overwrites both fields of dest with this metric's values.
     */
    public void copyTo(HorMetric dest) {
        if (dest == null) {
            dest = new HorMetric();
        }
        dest.advanceWidth = advanceWidth;
        dest.leftSideBearing = leftSideBearing;
    }

    public HorMetric duplicate() {
        HorMetric result = new HorMetric();
        copyTo(result);
        return result;
    }

    /**
     * Both clone variants return a fresh copy through duplicate.
     */
    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    private boolean matchesFields(HorMetric value) {
        return value.advanceWidth == this.advanceWidth
                && value.leftSideBearing == this.leftSideBearing;
    }

    /**
     * Equal when obj is a HorMetric with the same width and bearing; null gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return obj instanceof HorMetric && matchesFields((HorMetric) obj);
    }
}
