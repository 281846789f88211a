/*
 * Turns a transform's scale into a stroke width. The constructor either stores per-axis scales or
 * switches to a single uniform factor. adjust then raises a requested width to a floor of
 * baseWidth divided by the smaller axis scale times the device scale, and finally multiplies it by
 * baseWidth.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.stroke;

import com.belvovio.viewer.internal.codepages.support.document.graphics.linear.ANSI_ENCODING;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.codepages.support.document.graphics.drawing.PairOperands;

import java.awt.geom.AffineTransform;

public class StrokeScale {
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private boolean uniform = false;
    private float uniformFactor = 1.0F;
    private final float baseWidth;
    private final StrokeContext settings;

    public StrokeScale(AffineTransform matrix, StrokeContext settingsObj, boolean considerUniform) {
        // Uses a default base thickness of 2.
        this(matrix, settingsObj, considerUniform, 2.0F);
    }

    public StrokeScale(AffineTransform matrix, StrokeContext settingsObj, boolean considerUniform, float lineThickness) {
        this.settings = settingsObj;
        this.baseWidth = lineThickness;
        // Factors are derived whenever uniform handling is asked for or either diagonal entry is
        // zero, as in a 90-degree rotation where the plain scales would be zero.
        if (considerUniform || matrix.getScaleX() == (double)0.0F || matrix.getScaleY() == (double)0.0F) {
            float[] elements = ANSI_ENCODING.scaleFactors(PairOperands.fromTransform(matrix));
            if (elements.length == 2) {
                // Absolute values keep a mirrored axis from producing a negative scale.
                this.scaleX = Math.abs(elements[0]);
                this.scaleY = Math.abs(elements[1]);
            } else {
                // No separate axis scales available: fall back to a single factor
                this.uniform = true;
                float determinant = ANSI_ENCODING.determinant(PairOperands.fromTransform(matrix));
                // A zero determinant leaves uniformFactor at 1, which avoids a division by zero.
                if (Math.abs(determinant) > 0.0F) {
                    // Example: thickness 2 and determinant -4 give a factor of 0.5.
                    this.uniformFactor = lineThickness / Math.abs(determinant);
                }

            }
        } else {
            this.scaleX = (float)matrix.getScaleX();
            this.scaleY = (float)matrix.getScaleY();
        }
    }

    public float adjust(float strokeMiter) {
        // Zero or negative requests are treated as width 1.
        float newWidth = strokeMiter <= 0.0F ? 1.0F : strokeMiter;
        if (this.uniform) {
            newWidth *= this.uniformFactor;
        } else {
            float kappaMiter = this.settings.getDeviceScale();
            // This picks scaleY only when scaleX is larger, so the floor always uses the smaller
            // scale.
            if (this.scaleX != this.scaleY && !(this.scaleX < this.scaleY)) {
                // Example: scaleX 2, scaleY 0.5, device scale 1 and baseWidth 2 give a floor of 4,
                // so a request of 1 becomes 4 and the method returns 8.
                newWidth = Math.max(newWidth, this.baseWidth / (this.scaleY * kappaMiter));
            } else {
                newWidth = Math.max(newWidth, this.baseWidth / (this.scaleX * kappaMiter));
            }
        }

        return newWidth * this.baseWidth;
    }
}
