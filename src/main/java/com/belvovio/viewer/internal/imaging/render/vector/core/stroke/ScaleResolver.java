/*
 * Chooses a scale for a brush: a brush with a stroke path gets a value from its miter limit and
 * the context's width values, and any other brush goes to a ScaleEstimator that is created on
 * first use and reused after.
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.stroke;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;
import com.belvovio.viewer.internal.c.a.e.a.paint.PathBrush;

import java.awt.geom.AffineTransform;

public class ScaleResolver {
    private ScaleEstimator estimator;
    private final AffineTransform transform;
    private final PathReader context;

    public ScaleResolver(AffineTransform transform, PathReader context) {
        this.transform = transform;
        this.context = context;
    }

    public float resolveScale(PathBrush brush) {
        if (brush.hasStrokePath()) {
            return computeScaleForPart(brush);
        } else {
            // One estimator is enough because the transform and context are fixed for this
            // resolver.
            if (estimator == null) {
                estimator = new ScaleEstimator(transform, context, true);
            }
            return estimator.estimate(brush.getMiterLimit());
        }
    }

    private float computeScaleForPart(PathBrush brush) {
        // width uses the raw miter limit, before the clamp to 1. Example: miter 4, width scale 0.5
        // and threshold 2 give width 2, so 8 is returned.
        float width = context.getWidthScale() * brush.getMiterLimit();
        float min = brush.getMiterLimit();
        if (min <= 0) {
            min = 1;
        }
        return width >= context.getWidthThreshold() ? min * 2 : min;
    }
}
