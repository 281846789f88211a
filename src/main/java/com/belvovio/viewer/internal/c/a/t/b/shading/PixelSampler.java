package com.belvovio.viewer.internal.c.a.t.b.shading;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.HitRegion;

/**
 * Defines a pixel shader retrieving color of the pixel
 */
public interface PixelSampler<T extends HitRegion> {
    /**
     * May return null for a point with no color; RasterPaintContext paints such pixels as zero
     * ARGB.
     */
    ArgbColor sample(float x, float y, T region);
}
