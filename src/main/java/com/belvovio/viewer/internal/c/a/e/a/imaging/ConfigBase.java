/*
 * Abstract holder for two settable references, a QuantTable exposed as colorModel and a
 * PhysicalDimensions exposed as palette. Each is stored as given, with no checks, and is null
 * until set.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

public abstract class ConfigBase {
    private QuantTable colorModel;
    private PhysicalDimensions palette;

    protected ConfigBase() {
    }

    public QuantTable getColorModel() {
        return this.colorModel;
    }

    public void setColorModel(QuantTable colorModel) {
        this.colorModel = colorModel;
    }

    public PhysicalDimensions getPalette() {
        return this.palette;
    }

    public void setPalette(PhysicalDimensions palette) {
        this.palette = palette;
    }
}
