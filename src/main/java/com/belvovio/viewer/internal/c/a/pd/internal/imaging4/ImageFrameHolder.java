/*
 * Holds an EncoderParameterType target together with frame index, frame count and dimension
 * values. The public constructor sets index and count to 1 and puts the original frame count into
 * dimension. After construction only the target can change, through setTarget, and dispose does
 * nothing beyond calling an empty release.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public final class ImageFrameHolder implements Disposable {
    private EncoderParameterType target;
    private int frameIndex;
    private int frameCount;
    private int dimension;

    /**
     * Leaves the target null and all three ints at 0.
     */
    private ImageFrameHolder() {
    }

    public ImageFrameHolder(EncoderParameterType target, int iOriginalFrameCount) {
        this.target = target;
        this.frameIndex = 1;
        this.frameCount = 1;
        this.dimension = iOriginalFrameCount;
    }

    public EncoderParameterType getTarget() {
        return target;
    }

    public void setTarget(EncoderParameterType value) {
        this.target = value;
    }

    public int getDimension() {
        return dimension;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Reads the same field as getFrameCount, so both return 1 for a holder built by the public
     * constructor.
     */
    public int getTotalFrames() {
        return this.frameCount;
    }

    private void release(boolean disposing) {
    }

    @Override
    public void dispose() {
        release(true);
    }
}
