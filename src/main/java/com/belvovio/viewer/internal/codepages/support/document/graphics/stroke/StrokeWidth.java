/*
 * Measures the stroke width of a GraphicsPath under a fixed transform and stroke context. A path
 * that has a stroke path uses its miter limit directly, doubled once the scaled value reaches the
 * context threshold. Any other path goes through a StrokeScale that is built once, with uniform
 * handling enabled, and reused.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.stroke;

import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;

import java.awt.geom.AffineTransform;

public class StrokeWidth {
    private final AffineTransform transform;
    private final StrokeContext options;
    private StrokeScale strokeScale;

    public StrokeWidth(AffineTransform matrix, StrokeContext optionsContext) {
        this.transform = matrix;
        this.options = optionsContext;
    }

    public float measure(GraphicsPath path) {
        if (path.hasStrokePath()) {
            return this.computeWidth(path);
        } else {
            // The scale helper is created lazily on first use
            if (this.strokeScale == null) {
                // StrokeScale reads the scales when it is created, so later changes to the same
                // transform object are not picked up.
                this.strokeScale = new StrokeScale(this.transform, this.options, true);
            }

            return this.strokeScale.adjust(path.getMiterLimit());
        }
    }

    private float computeWidth(GraphicsPath path) {
        // Only the threshold test uses the width scale; the value returned stays unscaled.
        float scaledWidth = this.options.getWidthScale() * path.getMiterLimit();
        float width = path.getMiterLimit();
        if (width <= 0.0F) {
            // Zero or negative miter limits fall back to 1.
            width = 1.0F;
        }

        // Widths reaching the threshold are doubled
        if (scaledWidth >= this.options.getWidthThreshold()) {
            // Example: miter 3, width scale 2 and threshold 5 give 6, which reaches the threshold,
            // so the result is 6.
            width *= 2.0F;
        }

        return width;
    }
}
