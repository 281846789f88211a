/*
 * Plain holder for one raster frame: pixel bytes with their stride and channel count, an alpha
 * value, a timestamp and an enabled flag. None of the setters check their values or relate stride
 * and channel count to the pixel array's length, so keeping them consistent is up to the caller.
 * Copies come from clone rather than a copy constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;

public class RasterFrame extends ImageOptionsBase {
    private float alpha;
    private int stride;
    private long timestamp;
    private int channelCount;
    private byte[] pixels;
    private boolean enabled;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(float value) {
        this.alpha = value;
    }

    public final int getStride() {
        return this.stride;
    }

    public final void setStride(int value) {
        this.stride = value;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final int getChannelCount() {
        return this.channelCount;
    }

    public final void setChannelCount(int value) {
        this.channelCount = value;
    }

    public final byte[] getPixels() {
        return this.pixels;
    }

    public final void setPixels(byte[] value) {
        this.pixels = value;
    }

    @Override
    protected Object createCopy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
