/*
 * Holds one code block's bounds, offsets, counts, steps and bit count, together with a data buffer
 * and an item count, as a plain mutable record. TileUtils.computeBounds reads xMin, yMin and
 * numBits as alignment and division factors. It writes its results back into xMax, yMax, xOffset
 * and yOffset. As a ValueSupplier, the block hands out a fresh copy instead of itself.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class CodeBlock implements com.belvovio.viewer.internal.c.a.ps.internal.codestream.ValueSupplier {
    private long xMin;
    private long yMin;
    private long xMax;
    private long yMax;
    private long xOffset;
    private long yOffset;
    private long xCount;
    private long yCount;
    private long xDelta;
    private long yDelta;
    private long numBits;
    /**
     * Copies made by copy point to this same buffer object, so a change to the buffer's contents
     * shows through every copy.
     */
    private com.belvovio.viewer.internal.vendor.lib.ps.internal.buffer.DataBuffer data;
    private int count;

    public long getXMin() {
        return xMin;
    }

    public void setXMin(long value) {
        xMin = value;
    }

    public long getYMin() {
        return yMin;
    }

    public void setYMin(long value) {
        yMin = value;
    }

    public long getXMax() {
        return xMax;
    }

    public void setXMax(long value) {
        xMax = value;
    }

    public long getYMax() {
        return yMax;
    }

    public void setYMax(long value) {
        yMax = value;
    }

    public long getXOffset() {
        return xOffset;
    }

    public void setXOffset(long value) {
        xOffset = value;
    }

    public long getYOffset() {
        return yOffset;
    }

    public void setYOffset(long value) {
        yOffset = value;
    }

    public long getXCount() {
        return xCount;
    }

    public void setXCount(long value) {
        xCount = value;
    }

    public long getYCount() {
        return yCount;
    }

    public void setYCount(long value) {
        yCount = value;
    }

    public long getXDelta() {
        return xDelta;
    }

    public void setXDelta(long value) {
        xDelta = value;
    }

    public long getYDelta() {
        return yDelta;
    }

    public void setYDelta(long value) {
        yDelta = value;
    }

    public long getNumBits() {
        return numBits;
    }

    public void setNumBits(long value) {
        numBits = value;
    }

    public com.belvovio.viewer.internal.vendor.lib.ps.internal.buffer.DataBuffer getData() {
        return data;
    }

    public void setData(com.belvovio.viewer.internal.vendor.lib.ps.internal.buffer.DataBuffer value) {
        data = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    @Override
    public Object get() {
        // Returning a copy means a caller that changes the supplied block's fields leaves this
        // block unchanged.
        return copy();
    }

    /**
     * Assigns every field one at a time. The primitive fields become independent, but data still
     * refers to the same buffer, so this is a shallow copy. A field added to the class must also
     * be added here, or copies will leave it at its default value.
     */
    protected Object copy() {
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodeBlock clone = new com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodeBlock();
        clone.count = this.count;
        clone.yCount = this.yCount;
        clone.data = this.data;
        clone.xMin = this.xMin;
        clone.yMin = this.yMin;
        clone.numBits = this.numBits;
        clone.yMax = this.yMax;
        clone.xCount = this.xCount;
        clone.yDelta = this.yDelta;
        clone.xDelta = this.xDelta;
        clone.xMax = this.xMax;
        clone.xOffset = this.xOffset;
        clone.yOffset = this.yOffset;
        return clone;
    }
}
