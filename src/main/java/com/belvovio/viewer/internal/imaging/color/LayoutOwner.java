/*
 * Pairs a raster image with the rendering context attached to it; the owner is fixed at
 * construction while the context can be replaced later.
 */
package com.belvovio.viewer.internal.imaging.color;

public class LayoutOwner {
    public LayoutOwner(RasterImage2 owner) {
        this.setOwner(owner);
    }

    private RasterImage2 owner;
    /**
     * Null until set; RasterImage2.getContext treats null as having no source yet.
     */
    private RenderingBase context;


    public final RasterImage2 getOwner() {
        return owner;
    }

    private void setOwner(RasterImage2 value) {
        owner = value;
    }

    public final RenderingBase getContext() {
        return context;
    }

    public final void setContext(RenderingBase value) {
        context = value;
    }
}
