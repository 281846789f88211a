/*
 * Holds a mutable record of measurement and indexing data: a scale, a long offset and length,
 * width and height, count, depth, flags, rank and index, plus arrays of ModelValue entries and
 * float values. Every field has a plain getter and setter with no checks, and toString prints all
 * of them through ObjectStringifier.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structures;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectStringifier;

public class Metrics {
    private float scale;
    /**
     * Offset and length are longs, so they can exceed the int range used by the other counters.
     */
    private long offset;
    private long length;
    /**
     * Both array fields start null and are stored and returned as the same reference the caller
     * supplied, so sharing an array shares its contents.
     */
    private ModelValue[] entries;
    private int width;
    private int height;
    private float[] values;
    private int count;
    private int depth;
    /**
     * The setters accept any int, negatives included, and nothing ties count to the length of
     * entries or values.
     */
    private int flags;
    private int rank;
    private int index;

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    public final ModelValue[] getEntries() {
        return this.entries;
    }

    public final void setEntries(ModelValue[] entries) {
        this.entries = entries;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float[] values) {
        this.values = values;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return ObjectStringifier.describeFields(this);
    }
}
