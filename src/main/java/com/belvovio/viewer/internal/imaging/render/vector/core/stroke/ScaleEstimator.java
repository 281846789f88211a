/*
 * Estimates a scale from a miter limit, the stroke thickness and the scale of an affine transform.
 * The constructor fixes the per-axis scales once, either from the transform's diagonal or by
 * matrix decomposition, or else falls back to one uniform scale. estimate then combines these with
 * the miter limit and the thickness the context reports at call time.
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.stroke;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.imaging.render.vector.core.linear.MatrixDecomposer;

import java.awt.geom.AffineTransform;

public class ScaleEstimator {
    private final PathReader context;
    private float scaleX = 1;
    private float scaleY = 1;
    private boolean fallback = false;
    private float fallbackScale = 1;
    private final float referenceScale;

    public ScaleEstimator(AffineTransform transform, PathReader context, boolean preferGeometry) {
        this(transform, context, preferGeometry, 2);
    }

    public ScaleEstimator(AffineTransform transform, PathReader context, boolean preferGeometry, float referenceScale) {
        this.context = context;
        this.referenceScale = referenceScale;

        // A zero diagonal entry, as in a 90 degree rotation, tells nothing about scale, so the
        // matrix is decomposed instead.
        if (preferGeometry || transform.getScaleX() == 0 || transform.getScaleY() == 0) {
            float[] scales = MatrixDecomposer.decomposeScales(Matrix2.wrap(transform));
            if (scales.length == 2) {
                scaleX = Math.abs(scales[0]);
                scaleY = Math.abs(scales[1]);
            } else {
                fallback = true;
                float decomposed = MatrixDecomposer.decomposeUniformScale(Matrix2.wrap(transform));
                if (Math.abs(decomposed) > 0.0f) {
                    // If the uniform scale is zero, fallbackScale keeps its value of 1.
                    fallbackScale = referenceScale / decomposed;
                }
            }
        } else {
            scaleX = (float) Math.abs(transform.getScaleX());
            scaleY = (float) Math.abs(transform.getScaleY());
        }
    }

    public float estimate(float miterLimit) {
        if (miterLimit <= 0) {
            miterLimit = 1;
        }
        if (fallback) {
            // Example: reference 2 and uniform scale 4 give fallbackScale 0.5, so a miter limit of
            // 10 yields 10*0.5*2 = 10.
            return miterLimit * fallbackScale * referenceScale;
        }
        float thickness = context.getThickness();
        // The smaller axis scale is used. Example: scales 0.5 and 2, thickness 1, miter limit 4
        // and reference 2 give max(4, 2/0.5)*2 = 8. With reference 2, a zero scale or thickness
        // makes the result infinite.
        if (scaleX == scaleY || scaleX < scaleY) {
            return Math.max(miterLimit, referenceScale / (scaleX * thickness)) * referenceScale;
        }
        return Math.max(miterLimit, referenceScale / (scaleY * thickness)) * referenceScale;
    }
}
