package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import java.lang.ref.WeakReference;

/**
 * Holds the image weakly, so getContext returns null once the image has been collected. The drawer
 * is held strongly.
 */
public class WeakContextHolder {
    private final WeakReference<RasterImageBase> contextRef;
    private ImageDrawer drawer;

    public WeakContextHolder(RasterImageBase context) {
        contextRef = new WeakReference<RasterImageBase>(context);
    }

    public final RasterImageBase getContext() {
        return contextRef.get();
    }

    public ImageDrawer getDrawer() {
        return drawer;
    }

    public void setDrawer(ImageDrawer value) {
        drawer = value;
    }
}
