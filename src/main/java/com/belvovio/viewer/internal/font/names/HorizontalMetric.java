package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;
import com.belvovio.viewer.internal.collections2.TypedBase;

public class HorizontalMetric extends TypedBase {
    public int advanceWidth;

    public short leftSideBearing;

    /**
     * Initializes a new instance of the HorizontalMetric class.
     */
    public HorizontalMetric() {
    }

    /**
     * Initializes a new instance of the HorizontalMetric class.
     *
     * @param advanceWidth      Width.
     * @param leftSideBearing   Left side bearing.
     */
    public HorizontalMetric(int advanceWidth, short leftSideBearing) {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }

    /**
     * Initializes a new instance of the HorizontalMetric class.
     *
     * @param reader Binary reader.
     */
    public HorizontalMetric(BinaryReader reader) {
        this.advanceWidth = (reader.readUInt16());
        this.leftSideBearing = (reader.readInt16());
    }

    /**
     * Copies data to target object.
     *
     * @param target Target object.
     */
    public void copyTo(HorizontalMetric target) {
        HorizontalMetric dest = target == null ? new HorizontalMetric() : target;
        dest.advanceWidth = this.advanceWidth;
        dest.leftSideBearing = this.leftSideBearing;
    }

    /**
     * Returns copy of the object.
     *
     * @return Object copy.
     */
    public HorizontalMetric copy() {
        HorizontalMetric result = new HorizontalMetric();
        this.copyTo(result);
        return result;
    }

    /**
     * Returns copy of the object.
     *
     * @return Object copy.
     */
    @Override
    public Object clone() {
        return copy();
    }

    // comparing fields values
    private boolean valuesEqual(HorizontalMetric other) {
        return other.advanceWidth == this.advanceWidth &&
                other.leftSideBearing == this.leftSideBearing;
    }

    // Determines whether the specified object is equal to the current object.
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        }

        if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        }

        if (!(obj instanceof HorizontalMetric)) {
            return false;
        }

        return valuesEqual((HorizontalMetric) obj);
    }

    /**
     * Returns copy of the object.
     *
     * @return Object copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
