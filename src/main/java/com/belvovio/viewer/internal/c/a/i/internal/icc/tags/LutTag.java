/*
 * Holds the parts shared by lookup-table tags: channel counts, input, middle and output curve
 * arrays, a CLUT and a matrix. Subclasses set the channel counts during read and then call the
 * ensure methods. Each ensure method creates its part on the first call and returns that same
 * object on later calls. The getters return null for any part never ensured. postRead is an empty
 * hook that Lut8Tag overrides.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

import com.belvovio.viewer.internal.c.a.i.internal.lut.ClutTag;
import com.belvovio.viewer.internal.c.a.i.internal.lut.MatrixTransform2;

public abstract class LutTag extends IccTag {
    private ClutTag clut = null;
    private MatrixTransform2 matrix = null;
    protected byte inputChannels = 0;
    protected ToneCurve[] inputCurves = null;
    protected ToneCurve[] middleCurves = null;
    protected byte outputChannels = 0;
    protected ToneCurve[] outputCurves = null;
    /**
     * While true, the input and middle arrays get one slot per input channel and the output array
     * one slot per output channel; when false, the two counts swap.
     */
    protected boolean useOutputChannels = true;

    public void postRead(long offset, long size) {
    }

    public ToneCurve[] ensureInputCurves() {
        if (this.inputCurves != null) {
            return this.inputCurves;
        }
        // The length is fixed from the channel counts at the first call, and the slots start as
        // null until the caller fills them.
        ToneCurve[] tc =
                new ToneCurve[this.useOutputChannels ? this.inputChannels : this.outputChannels];
        this.inputCurves = tc;
        return tc;
    }

    public ToneCurve[] ensureMiddleCurves() {
        if (this.middleCurves != null) {
            return this.middleCurves;
        }
        ToneCurve[] tc =
                new ToneCurve[this.useOutputChannels ? this.inputChannels : this.outputChannels];
        this.middleCurves = tc;
        return tc;
    }

    /**
     * Later calls return the first matrix and ignore data.
     */
    public MatrixTransform2 ensureMatrix(float[] data) {
        if (this.matrix != null) {
            return this.matrix;
        }
        MatrixTransform2 m = new MatrixTransform2(data);
        this.matrix = m;
        return m;
    }

    public ClutTag ensureClut(byte points, byte bytes) {
        if (this.clut != null) {
            return this.clut;
        }
        // Built from the channel counts as they stand now, so those must be read first; later
        // calls ignore points and bytes.
        ClutTag c = ClutTag.create(this.inputChannels, this.outputChannels, points, bytes);
        this.clut = c;
        return c;
    }

    public ToneCurve[] ensureOutputCurves() {
        if (this.outputCurves != null) {
            return this.outputCurves;
        }
        ToneCurve[] curves =
                new ToneCurve[this.useOutputChannels ? this.outputChannels : this.inputChannels];
        this.outputCurves = curves;
        return curves;
    }

    public boolean isUseOutputChannels() {
        return this.useOutputChannels;
    }

    public byte getInputChannels() {
        return this.inputChannels;
    }

    public ToneCurve[] getInputCurves() {
        return this.inputCurves;
    }

    public ToneCurve[] getMiddleCurves() {
        return this.middleCurves;
    }

    public byte getOutputChannels() {
        return this.outputChannels;
    }

    public ToneCurve[] getOutputCurves() {
        return this.outputCurves;
    }

    public ClutTag getClut() {
        return this.clut;
    }

    public MatrixTransform2 getMatrix() {
        return this.matrix;
    }

    public boolean isSixteenBit() {
        return false;
    }
}
