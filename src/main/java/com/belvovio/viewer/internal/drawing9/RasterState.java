/*
 * Holds the settings for one raster operation as plain mutable fields behind getters and setters:
 * a pixel source, bit depth, weights, a target, stride, width and a PixelFormat2 value. Only
 * setDither validates its argument.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.Marker;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Sentinel;
import com.belvovio.viewer.internal.common.api.system.exceptions.ArgumentNullException;

public class RasterState {

    private PixelSource sampler;
    private int bitDepth;
    private Sentinel weights;
    private Marker target;
    private int stride;
    private int width;
    /**
     * Starts out null, so getDither returns null until setDither has been called, even though the
     * setter itself refuses null.
     */
    private PixelFormat2 dither;

    public PixelFormat2 getDither() {
        return this.dither;
    }

    public void setDither(PixelFormat2 value) {
        // Once dither has been set, it can only be replaced by another non-null value, never
        // cleared.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.dither = value;
    }

    public void setSampler(PixelSource value) {
        this.sampler = value;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public void setWeights(Sentinel value) {
        this.weights = value;
    }

    public Marker getTarget() {
        return this.target;
    }

    public void setTarget(Marker value) {
        this.target = value;
    }

    public int getStride() {
        return this.stride;
    }

    public void setStride(int value) {
        this.stride = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }
}
