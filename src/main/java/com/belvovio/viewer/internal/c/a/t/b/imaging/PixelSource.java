/*
 * Base for pixel sources, holding a color-space table and a palette. Both start null, and the
 * setters store any value they are given, null included, without checks.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

public abstract class PixelSource {
    private com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable colorSpace;
    private PngResolution palette;

    protected PixelSource() {
    }

    public com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable value) {
        this.colorSpace = value;
    }

    public PngResolution getPalette() {
        return this.palette;
    }

    public void setPalette(PngResolution value) {
        this.palette = value;
    }
}
