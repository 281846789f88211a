/*
 * Derives per-axis scales from an AffineTransform once, then computeScale raises a requested scale
 * to at least factor over the smaller axis scale times the pen width and multiplies the result by
 * factor. If the transform can't be split into two axis scales, a width-fit mode instead
 * multiplies by a scale taken from the transform's X offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.scale;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;

import java.awt.geom.AffineTransform;

/**
 * Computes the effective view scale from a transform and pen settings.
 */
public class ViewScale {
    private final float factor;
    private final PenSettings metrics;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private boolean useWidthFit = false;
    private float widthScale = 1.0f;

    public ViewScale(AffineTransform m, PenSettings metrics, boolean fallback) {
        this(m, metrics, fallback, 2.0f);
    }

    public ViewScale(AffineTransform m, PenSettings metrics, boolean fallback, float factor) {
        this.metrics = metrics;
        this.factor = factor;
        // Decomposition is used when requested or when either diagonal entry is zero; otherwise
        // the diagonal entries are taken directly.
        if (fallback || m.getScaleX() == 0 || m.getScaleY() == 0) {
            TransformMatrix tm = TransformMatrix.wrap(m);
            float[] decomposed = TransformUtil.decomposeScale(tm);
            if (decomposed.length == 2) {
                scaleX = Math.abs(decomposed[0]);
                scaleY = Math.abs(decomposed[1]);
                return;
            }
            useWidthFit = true;
            TransformMatrix matrix = TransformMatrix.wrap(m);
            float width = TransformUtil.getOffsetX(matrix);
            // A zero offset leaves widthScale at 1, so width-fit then only multiplies by factor.
            if (Math.abs(width) > 0) {
                widthScale = factor / width;
                return;
            }
            return;
        }
        scaleX = (float) Math.abs(m.getScaleX());
        scaleY = (float) Math.abs(m.getScaleY());
    }

    public float computeScale(float baseScale) {
        float effectiveScale = baseScale <= 0 ? 1.0f : baseScale;
        if (useWidthFit) {
            effectiveScale *= widthScale;
        } else {
            float width = metrics.getEffectiveWidth();
            // This picks the smaller axis scale; for example, factor 2, scaleX 4, scaleY 0.5,
            // width 2 and base 1 give 2 / (0.5 * 2) = 2, max(1, 2) = 2, and a result of 4.
            if (!(scaleX == scaleY || scaleX < scaleY)) {
                effectiveScale = Math.max(effectiveScale, factor / (scaleY * width));
            } else {
                effectiveScale = Math.max(effectiveScale, factor / (scaleX * width));
            }
        }
        return effectiveScale * factor;
    }
}
