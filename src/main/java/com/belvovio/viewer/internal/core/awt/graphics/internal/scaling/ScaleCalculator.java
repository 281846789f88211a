/*
 * Chooses a curve flatness for a path from a transform and a scaled style fixed at construction.
 * Paths that have a stroke path use the width rule; all others go through a ZoomScale that is
 * built on first need and reused for every later path.
 */
package com.belvovio.viewer.internal.core.awt.graphics.internal.scaling;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;

import java.awt.geom.AffineTransform;

public class ScaleCalculator {

    private ZoomScale zoomScale;
    private final AffineTransform transform;
    private final ScaledStyle style;

    public ScaleCalculator(AffineTransform transform, ScaledStyle style) {
        this.transform = transform;
        this.style = style;
    }

    public float computeFlatness(FillStrokePath path) {
        return path.hasStrokePath() ? this.computeStrokeFlatness(path) : this.computeZoomedFlatness(path);
    }

    private float computeStrokeFlatness(FillStrokePath path) {
        // The width uses the raw flatness, before the default below: original width 2 and flatness
        // 0.5 give 1, so the flatness doubles to 1.0 when the minimum width is at most 1.
        float width = this.style.getOriginalWidth() * path.getFlatness();
        float flatness = path.getFlatness();
        if (flatness <= 0.0F) {
            flatness = 1.0F;
        }

        // doubled once the scaled width reaches the style's minimum width
        if (width >= this.style.getMinWidth()) {
            flatness *= 2.0F;
        }

        return flatness;
    }

    private float computeZoomedFlatness(FillStrokePath path) {
        if (this.zoomScale == null) {
            boolean decompose = true;
            this.zoomScale = new ZoomScale(this.transform, this.style, decompose);
        }

        return this.zoomScale.computeScale(path.getFlatness());
    }
}
