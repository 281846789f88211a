/*
 * Chooses a stroke scale for a path style. Unscaled styles get a simple doubling rule. Other
 * styles go through a ScaleAdjuster that is created on first use with forced recomputation and
 * reused for later calls.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.strokes;

import com.belvovio.viewer.internal.c.geometry.transform.PathStyle;
import com.belvovio.viewer.internal.rendering.paths2.StrokeSetting;

import java.awt.geom.AffineTransform;

public class ScaleCalculator {
    private final AffineTransform transform;
    private final StrokeSetting renderContext;
    private ScaleAdjuster scaler;

    public ScaleCalculator(AffineTransform transform, StrokeSetting renderContext) {
        this.transform = transform;
        this.renderContext = renderContext;
    }

    public float getScale(PathStyle style) {
        if (style.isUnscaled()) return adjustScale(style);
        if (scaler == null) scaler = new ScaleAdjuster(transform, renderContext, true);
        return scaler.adjust(style.getWidth());
    }

    private float adjustScale(PathStyle style) {
        float width = renderContext.getOriginalWidth() * style.getWidth();
        float scale = style.getWidth();
        if (scale <= 0) scale = 1;
        // The check uses the raw style width, while a non-positive style width has already become
        // a scale of 1. Doubling happens only when the original width times the style width
        // reaches the minimum.
        if (width >= renderContext.getMinWidth()) {
            scale *= 2;
        }
        return scale;
    }
}
