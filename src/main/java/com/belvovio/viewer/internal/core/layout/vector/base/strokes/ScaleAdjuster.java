/*
 * Turns a requested stroke scale into an adjusted width using a transform's scale factors. The
 * constructor takes per-axis scales directly from the transform, or through the clipper's factor
 * extraction when asked to recompute or when a scale is zero. It falls back to a single
 * average-based factor when extraction does not give two values. adjust then applies whichever
 * mode was chosen.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.strokes;

import com.belvovio.viewer.internal.core.layout.vector.base.clipping.Clipper;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.rendering.paths2.StrokeSetting;

import java.awt.geom.AffineTransform;

public class ScaleAdjuster {
    private float scaleX = 1;
    private float scaleY = 1;
    private final StrokeSetting metrics;
    private boolean usesFallback = false;
    private float fallbackScale = 1;
    private final float baseSize;

    public ScaleAdjuster(AffineTransform transform, StrokeSetting metrics, boolean recompute) {
        this(transform, metrics, recompute, 2.0f);
    }

    public ScaleAdjuster(AffineTransform transform, StrokeSetting metrics, boolean recompute, float baseSize) {
        this.metrics = metrics;
        this.baseSize = baseSize;
        // The transform's own scale factors are used unless recomputation is requested or one of them is zero
        if (recompute || transform.getScaleX() == 0 || transform.getScaleY() == 0) {
            float[] scalingFactors = Clipper.getScaleFactors(Matrix2.wrap(transform));
            if (scalingFactors.length == 2) {
                scaleX = Math.abs(scalingFactors[0]);
                scaleY = Math.abs(scalingFactors[1]);
            } else {
                usesFallback = true;
                float averageScale = Clipper.getAverageScale(Matrix2.wrap(transform));
                // A zero average leaves the fallback factor at 1.
                if (Math.abs(averageScale) > 0) {
                    fallbackScale = baseSize / averageScale;
                }
            }
        } else {
            scaleX = (float) Math.abs(transform.getScaleX());
            scaleY = (float) Math.abs(transform.getScaleY());
        }
    }

    public float adjust(float scale) {
        float result;
        // Non-positive scales are treated as 1.
        if (scale <= 0) scale = 1;
        if (usesFallback) {
            result = scale * fallbackScale;
        } else {
            // The smaller axis scale decides the minimum width
            float metricWidth = metrics.getSafeWidth();
            // The smaller axis scale is used. Example with base size 2, scaleX 0.5, scaleY 2,
            // metric width 1 and scale 1: 2 / (0.5 * 1) = 4, max(1, 4) = 4, and the method returns
            // 8.
            if (scaleX == scaleY || scaleX < scaleY) {
                result = Math.max(scale, baseSize / (scaleX * metricWidth));
            } else {
                result = Math.max(scale, baseSize / (scaleY * metricWidth));
            }
        }
        // Both modes multiply by the base size. In fallback mode with average 4 and base size 2,
        // the factor is 0.5, so a scale of 3 returns 3.
        return result * baseSize;
    }
}
