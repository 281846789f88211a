/*
 * Abstract holder for a pixel-source color model and a PointD resolution, each with a plain getter
 * and setter; both start null, and the setters accept any value, null included.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;

public abstract class Attributes {

    private PixelSource colorModel;
    private PointD resolution;

    protected Attributes() {
    }

    public PixelSource getColorModel() {
        return colorModel;
    }

    public void setColorModel(PixelSource colorModel) {
        this.colorModel = colorModel;
    }

    public PointD getResolution() {
        return resolution;
    }

    public void setResolution(PointD resolution) {
        this.resolution = resolution;
    }
}
