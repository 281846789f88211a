/*
 * Picks a stroke scale: instances with a stroke path use a width-based doubling rule, and the rest
 * go through one ViewScale, built lazily and reused.
 */
package com.belvovio.viewer.internal.c.a.s.c.scale;

import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;

import java.awt.geom.AffineTransform;

/**
 * Resolves the effective scale applied to a stroke instance.
 */
public class ScaleResolver {
    private final AffineTransform transform;
    private final PenSettings metrics;
    private ViewScale cachedScale;

    public ScaleResolver(AffineTransform transform, PenSettings metrics) {
        this.transform = transform;
        this.metrics = metrics;
    }

    public float getScale(StrokeCap instance) {
        if (instance.hasStrokePath()) {
            return computeFallbackScale(instance);
        }
        if (cachedScale == null) {
            // This is built on first use and kept, with fallback true, so the transform is always
            // decomposed.
            cachedScale = new ViewScale(transform, metrics, true);
        }
        return cachedScale.computeScale(instance.getScale());
    }

    private float computeFallbackScale(StrokeCap instance) {
        // finalWidth uses the raw scale, before a non-positive one becomes 1; for example,
        // original width 2, scale 3 and min width 5 give 6 ≥ 5, so 6 is returned.
        float finalWidth = metrics.getOriginalWidth() * instance.getScale();
        float scale = instance.getScale();
        if (scale <= 0) {
            scale = 1;
        }
        if (finalWidth >= metrics.getMinWidth()) {
            scale *= 2;
        }
        return scale;
    }
}
