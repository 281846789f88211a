/*
 * Pairs a RasterImage3 with an ImageRenderer. The image is fixed at construction because its
 * setter is private, and the renderer stays null until setRenderer is called.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

public class RenderSession {
    private RasterImage3 context;
    private ImageRenderer renderer;

    public RenderSession(RasterImage3 rasterImage3) {
        setContext(rasterImage3);
    }

    public final RasterImage3 getContext() {
        return this.context;
    }

    private void setContext(RasterImage3 rasterImage3) {
        this.context = rasterImage3;
    }

    public final ImageRenderer getRenderer() {
        return this.renderer;
    }

    public final void setRenderer(ImageRenderer imageRenderer) {
        this.renderer = imageRenderer;
    }
}
