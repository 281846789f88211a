package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.enums.DeepCloneable;

/**
 * Represents horizontal metrics of a glyph.
 */
public class HorizontalMetric extends DeepCloneable {
    private int advanceWidth;
    private short leftSideBearing;

    public HorizontalMetric() {
    }

    /**
     * Gets the advance width.
     *
     * @return the advance width.
     */
    public int getAdvanceWidth() {
        return advanceWidth & 0xFFFF;
    }

    /**
     * Sets the advance width.
     *
     * @param value the advance width.
     */
    public void setAdvanceWidth(int value) {
        advanceWidth = value & 0xFFFF;
    }


    /**
     * Gets the left side bearing.
     *
     * @return the left side bearing.
     */
    public short getLeftSideBearing() {
        return leftSideBearing;
    }


    /**
     * Sets the left side bearing.
     *
     * @param value the left side bearing.
     */
    public void setLeftSideBearing(short value) {
        leftSideBearing = value;
    }

    HorizontalMetric(int advanceWidth, short leftSideBearing) {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }


    HorizontalMetric(BinaryReader reader) {
        this.advanceWidth = reader.readSwappedInt();
        this.leftSideBearing = reader.readShort();
    }


    void writeTo(BinaryWriter writer) {
        writer.writeShort(this.advanceWidth);
        writer.writeShort(this.leftSideBearing);
    }


    /**
     * Copies the values of this horizontal metric to the specified one.
     *
     * @param cloneTo the metric to copy the values to.
     */
    public void copyTo(HorizontalMetric cloneTo) {
        cloneTo.advanceWidth = advanceWidth;
        cloneTo.leftSideBearing = leftSideBearing;
    }

    /**
     * Clones the horizontal metric.
     *
     * @return the copy of the horizontal metric.
     */
    public HorizontalMetric copy() {
        HorizontalMetric result = new HorizontalMetric();
        copyTo(result);
        return result;
    }

    private boolean fieldsEqual(HorizontalMetric o) {
        return o.advanceWidth == advanceWidth &&
                o.leftSideBearing == leftSideBearing;
    }

    /**
     * Determines whether this instance and a specified object have the same value.
     *
     * @param obj an object to compare with this instance.
     * @return <c>true</c> if obj is an instance of metric and equals the value of this
     * instance; otherwise, <c>false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof HorizontalMetric))
            return false;
        return fieldsEqual((HorizontalMetric) obj);
    }

    @Override
    public int hashCode() {
        return advanceWidth ^ leftSideBearing;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object cloneTo) {
        copyTo((HorizontalMetric) cloneTo);
    }
}
