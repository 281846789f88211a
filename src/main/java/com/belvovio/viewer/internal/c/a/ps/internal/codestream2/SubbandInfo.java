/*
 * Per-subband record holding an index and an orientation code, an origin (x0, y0), a long weight,
 * offset, length, size and maximum value, an array of BandHolder entries, a FloatBuffer named
 * transform and a PairOperands named quant. Fields start at zero or null and are set and read only
 * through the accessors.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.buffer.FloatBuffer;
import com.belvovio.viewer.internal.bundled.lib.ps.internal.buffer.PairOperands;

public class SubbandInfo {
    private int index;
    private int orientation;
    private int x0;
    private int y0;
    private long weight;
    private long offset;
    private long length;
    private long size;
    /**
     * Starts null. getBands returns the stored array, and each BandHolder in it carries its own
     * TileInfo array, so a SubbandInfo reaches tiles two levels down.
     */
    private BandHolder[] bands;

    private long maxValue;
    /**
     * transform and quant are held by reference only; the setters replace them without copying.
     */
    private FloatBuffer transform;
    private PairOperands quant;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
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

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int value) {
        orientation = value;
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

    public long getWeight() {
        return weight;
    }

    public void setWeight(long value) {
        weight = value;
    }

    public PairOperands getQuant() {
        return quant;
    }

    public void setQuant(PairOperands value) {
        quant = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        size = value;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long value) {
        maxValue = value;
    }

    public BandHolder[] getBands() {
        return bands;
    }

    public void setBands(BandHolder[] value) {
        bands = value;
    }

    public FloatBuffer getTransform() {
        return transform;
    }

    public void setTransform(FloatBuffer value) {
        transform = value;
    }
}
