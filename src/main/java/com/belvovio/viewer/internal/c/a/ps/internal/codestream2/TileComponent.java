/*
 * Per-tile component record holding an index, an offset, a length, a bit depth, an origin (x0,
 * y0), a double scale, a precinct count, an array of SubbandInfo entries and a preallocated array
 * of double weights. Values change only through the setters, with no validation.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;

public class TileComponent {
    private int index;
    private long offset;
    private long length;
    private int bitDepth;
    private SubbandInfo[] subbands;

    private int x0;
    private int y0;
    private double scale;
    private int numPrecincts;
    /**
     * Allocated with 100 slots through ArrayAllocator group table 1 at construction, so each
     * instance owns a separate array until setWeights replaces it. An index of 100 or more throws
     * ArrayIndexOutOfBoundsException, and a replacement array may have any length.
     */
    private double[] weights = (double[]) ArrayAllocator.groupTable(1).newArray(double.class, 100L);

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int value) {
        bitDepth = value;
    }

    public SubbandInfo[] getSubbands() {
        return subbands;
    }

    public void setSubbands(SubbandInfo[] value) {
        subbands = value;
    }

    public int getX0() {
        return x0;
    }

    public void setX0(int value) {
        x0 = value;
    }

    public int getY0() {
        return y0;
    }

    public void setY0(int value) {
        y0 = value;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double value) {
        scale = value;
    }

    public int getNumPrecincts() {
        return numPrecincts;
    }

    public void setNumPrecincts(int value) {
        numPrecincts = value;
    }

    public double[] getWeights() {
        return weights;
    }

    public void setWeights(double[] value) {
        weights = value;
    }
}
