package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Provide state information for render.
 */
public final class ExtendedState extends ValueRecordBase {
    private int reserved;
    private StrokeStyle clipPath;
    private Layer layer;

    /**
     * Gets must be zero.
     */
    public int getReserved() {
        return reserved;
    }

    /**
     * Any nonzero value throws before the field is written. The field starts at 0, so it only ever
     * holds 0.
     */
    public void setReserved(int value) {
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        reserved = value;
    }

    /**
     * Gets or sets describes the current clipping path.
     */
    public StrokeStyle getClipPath() {
        return clipPath;
    }

    /**
     * Clip path and layer accept null without a check.
     */
    public void setClipPath(StrokeStyle value) {
        clipPath = value;
    }

    /**
     * Gets or sets describes the current opacity layer.
     */
    public Layer getLayer() {
        return layer;
    }

    public void setLayer(Layer value) {
        layer = value;
    }
}
