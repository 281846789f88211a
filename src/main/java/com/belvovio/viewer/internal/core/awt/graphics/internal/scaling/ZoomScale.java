/*
 * Turns a transform and a style into a flatness value. The constructor records per-axis scales,
 * or, when the transform yields no pair of axis scales, a single uniform factor. computeScale
 * combines these with the flatness and the style's display width, then multiplies by factor, which
 * defaults to 2.
 */
package com.belvovio.viewer.internal.core.awt.graphics.internal.scaling;

import com.belvovio.viewer.internal.core.awt.graphics.internal.matrix.MatrixMath;
import com.belvovio.viewer.internal.core.awt.graphics.internal.patterns.MatrixConverter;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;

import java.awt.geom.AffineTransform;

public class ZoomScale {
    private final float factor;
    private final ScaledStyle style;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private boolean uniform = false;
    private float uniformScale = 1.0F;

    public ZoomScale(AffineTransform transform, ScaledStyle style, boolean decompose) {
        this(transform, style, decompose, 2.0F);
    }

    public ZoomScale(AffineTransform transform, ScaledStyle style, boolean decompose, float factor) {
        this.style = style;
        this.factor = factor;
        // Without decomposition, the raw diagonal entries are used as they are, but only when
        // neither is zero.
        if (!decompose && transform.getScaleX() != 0.0D && transform.getScaleY() != 0.0D) {
            this.scaleX = (float)transform.getScaleX();
            this.scaleY = (float)transform.getScaleY();
        } else {
            float[] scales = MatrixMath.getAxisScales(MatrixConverter.fromAffineTransform(transform));
            if (scales.length == 2) {
                this.scaleX = Math.abs(scales[0]);
                this.scaleY = Math.abs(scales[1]);
            } else {
                // no separate axis scales: fall back to a single scale value
                this.uniform = true;
                float scale = MatrixMath.getUniformScale(MatrixConverter.fromAffineTransform(transform));
                // A zero scale leaves uniformScale at 1; with factor 2 and scale 4 it becomes 0.5,
                // so flatness 1 ends as 0.5 * 2 = 1.
                if (Math.abs(scale) > 0.0F) {
                    this.uniformScale = factor / scale;
                }
            }
        }

    }

    public float computeScale(float flatness) {
        if (flatness <= 0.0F) {
            flatness = 1.0F;
        }

        float result;
        if (this.uniform) {
            result = flatness * this.uniformScale;
        } else {
            float displayWidth = this.style.getDisplayWidth();
            // This picks the smaller axis scale. Example: factor 2, scales 4 and 2, display width
            // 0.5, flatness 1: 2 / (2 * 0.5) = 2, max(1, 2) = 2, and times factor gives 4.
            if (this.scaleX == this.scaleY || this.scaleX < this.scaleY) {
                result = Math.max(flatness, this.factor / (this.scaleX * displayWidth));
            } else {
                result = Math.max(flatness, this.factor / (this.scaleY * displayWidth));
            }
        }

        result *= this.factor;
        return result;
    }
}
