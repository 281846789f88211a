/*
 * Holds a scan's placement values (offsets, scales, bounds and stride) together with its integer
 * sample buffer, its float coefficient buffer and an array of FrameData. Setters store the buffers
 * and the array by reference with no checks, so the holder shares them with whoever passed them
 * in.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.FloatBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;

public class ImageScanInfo {
    // Fields
    private int xOffset;
    private int yOffset;
    private int xScale;
    private int yScale;
    /**
     * Bounds and stride are longs, while offsets and scales are ints.
     */
    private long minX;
    private long minY;
    private long maxX;
    private long stride;
    private IntBuffer samples;
    private FloatBuffer coefficients;
    private FrameData[] frames;

    public int getXOffset() {
        return this.xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getYOffset() {
        return this.yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public int getXScale() {
        return this.xScale;
    }

    public void setXScale(int xScale) {
        this.xScale = xScale;
    }

    public int getYScale() {
        return this.yScale;
    }

    public void setYScale(int yScale) {
        this.yScale = yScale;
    }

    public long getMinX() {
        return this.minX;
    }

    public void setMinX(long minX) {
        this.minX = minX;
    }

    public long getMinY() {
        return this.minY;
    }

    public void setMinY(long minY) {
        this.minY = minY;
    }

    public long getMaxX() {
        return this.maxX;
    }

    public void setMaxX(long maxX) {
        this.maxX = maxX;
    }

    public long getStride() {
        return this.stride;
    }

    public void setStride(long stride) {
        this.stride = stride;
    }

    public IntBuffer getSamples() {
        return this.samples;
    }

    public void setSamples(IntBuffer samples) {
        this.samples = samples;
    }

    public FrameData[] getFrames() {
        return this.frames;
    }

    public void setFrames(FrameData[] frames) {
        this.frames = frames;
    }

    public FloatBuffer getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(FloatBuffer coefficients) {
        this.coefficients = coefficients;
    }
}
