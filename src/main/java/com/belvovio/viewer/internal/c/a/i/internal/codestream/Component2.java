/*
 * Stores one component's rectangle (left, top, right, bottom), step sizes, depth, count, block
 * total and sum, together with two long arrays and a BlockInfo array. Scalars go through plain
 * getters and setters, and reset clears them. copy gives a CrossPaintContext copy whose lengths
 * and values arrays are independent of this one. copyFields alone yields a copy that shares all
 * three arrays, and copy builds on it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codestream;

import com.belvovio.viewer.internal.c.a.i.internal.codec.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.memory2.AllocatorFactory;

public class Component2 implements CrossPaintContext {
    private long left;
    private long top;
    private long right;
    private long bottom;
    private long depth;
    private long[] lengths;
    private long[] values;
    private long xStep;
    private long yStep;
    private long count;
    private long blockTotal;
    private long sum;
    private BlockInfo[] blocks;

    public Component2() {
        // Each new instance asks the shared allocator for 33-entry long arrays for lengths and
        // values and a 97-entry BlockInfo array; no method here resizes them, while setLengths,
        // setValues and setBlocks replace them outright.
        this.lengths = (long[]) AllocatorFactory.getSharedAllocator(1).createPrimitiveArray(long.class, 33L);
        this.values = (long[]) AllocatorFactory.getSharedAllocator(1).createPrimitiveArray(long.class, 33L);
        this.blocks = AllocatorFactory.getSharedAllocator(1).createArray(BlockInfo.class, 97L);
    }

    public long getLeft() {
        return this.left;
    }

    public void setLeft(long value) {
        this.left = value;
    }

    public long getTop() {
        return this.top;
    }

    public void setTop(long value) {
        this.top = value;
    }

    public long getRight() {
        return this.right;
    }

    public void setRight(long value) {
        this.right = value;
    }

    public long getBottom() {
        return this.bottom;
    }

    public void setBottom(long value) {
        this.bottom = value;
    }

    public long getXStep() {
        return this.xStep;
    }

    public void setXStep(long value) {
        this.xStep = value;
    }

    public long getYStep() {
        return this.yStep;
    }

    public void setYStep(long value) {
        this.yStep = value;
    }

    public long getDepth() {
        return this.depth;
    }

    public void setDepth(long value) {
        this.depth = value;
    }

    public BlockInfo[] getBlocks() {
        return this.blocks;
    }

    public void setBlocks(BlockInfo[] value) {
        this.blocks = value;
    }

    public long getBlockTotal() {
        return this.blockTotal;
    }

    public void setBlockTotal(long value) {
        this.blockTotal = value;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long value) {
        this.count = value;
    }

    public long[] getLengths() {
        return this.lengths;
    }

    public void setLengths(long[] value) {
        this.lengths = value;
    }

    public long[] getValues() {
        return this.values;
    }

    public void setValues(long[] value) {
        this.values = value;
    }

    public long getSum() {
        return this.sum;
    }

    public void setSum(long value) {
        this.sum = value;
    }

    /**
     * Zeroes the ten scalar fields but keeps lengths, values and blocks with their contents, so a
     * reused component still holds its old array data.
     */
    public void reset() {
        this.xStep = 0;
        this.bottom = 0;
        this.right = 0;
        this.left = 0;
        this.sum = 0;
        this.blockTotal = 0;
        this.top = 0;
        this.depth = 0;
        this.count = 0;
        this.yStep = 0;
    }

    @Override
    public Object copy() {
        // copyFields first shares every array; values and lengths are then cloned so writes to
        // them in the copy leave this object unchanged, and blocks is replaced by what
        // ResamplerFactory.deepCopy returns.
        Component2 result = (Component2) this.copyFields();
        result.values = this.values.clone();
        result.lengths = this.lengths.clone();
        result.blocks = ResamplerFactory.deepCopy(this.blocks);
        return result;
    }

    protected Object copyFields() {
        // The new instance's constructor allocates fresh arrays, but the assignments below replace
        // them with this object's references, so the result shares lengths, values and blocks.
        Component2 result = new Component2();
        result.xStep = this.xStep;
        result.bottom = this.bottom;
        result.right = this.right;
        result.left = this.left;
        result.sum = this.sum;
        result.blockTotal = this.blockTotal;
        result.top = this.top;
        result.values = this.values;
        result.lengths = this.lengths;
        result.depth = this.depth;
        result.count = this.count;
        result.blocks = this.blocks;
        result.yStep = this.yStep;
        return result;
    }
}
