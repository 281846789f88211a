package com.belvovio.viewer.internal.core.api.imaging.internal.transform;

import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.Matrix;

/**
 * Defines scale operation to a two-dimensional transformation.
 *
 */
public class ScaleTransform extends Transform2 {
    private float scaleX;
    private float scaleY;

    /**
     * Initializes a new instance of the ScaleTransform class.
     *
     * @param scaleValue Scale value.
     */
    public ScaleTransform(float scaleValue) {
        // A uniform scale uses the same factor for both axes, so 2 gives (2, 2).
        this(scaleValue, scaleValue);
    }

    /**
     * Initializes a new instance of the ScaleTransform class.
     *
     * @param scaleX Scale X value.
     * @param scaleY Scale Y value.
     */
    public ScaleTransform(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Converts the current scale transform to the corresponding matrix representation.
     *
     */

    @Override
    public Matrix toMatrix() {
        // A fresh Matrix is built on every call, so later setter calls do not change matrices
        // already returned.
        Matrix matrix = new Matrix();
        matrix.scale(scaleX, scaleY);
        return matrix;
    }

    public float getScaleX() {
        return this.scaleX;
    }


    public void setScaleX(float value) {
        this.scaleX = value;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(float value) {
        this.scaleY = value;
    }
}
