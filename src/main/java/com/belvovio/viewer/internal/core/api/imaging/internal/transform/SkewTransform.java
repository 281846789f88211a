package com.belvovio.viewer.internal.core.api.imaging.internal.transform;

import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.Matrix;

/**
 * Defines skew operation to a two-dimensional transformation.
 *
 */
public class SkewTransform extends Transform2 {
    private float skewX;
    private float skewY;

    /**
     * Initializes a new instance of the SkewTransform class.
     *
     * @param skewValue Skew factor.
     */
    public SkewTransform(float skewValue) {
        // One factor is applied to both axes.
        this(skewValue, skewValue);
    }

    /**
     * Initializes a new instance of the SkewTransform class.
     *
     * @param skewX Skew X factor.
     * @param skewY Skew Y factor.
     */
    public SkewTransform(float skewX, float skewY) {
        this.skewX = skewX;
        this.skewY = skewY;
    }

    /**
     * Converts the current skew transform to the corresponding matrix representation.
     *
     */
    @Override
    public Matrix toMatrix() {
        // The factors go to shear unchanged. SkewAngleTransform takes degrees instead and converts
        // them with tan, so skewX 1 here matches 45 degrees there.
        Matrix matrix = new Matrix();
        matrix.shear(skewX, skewY);
        return matrix;
    }

    public float getSkewX() {
        return this.skewX;
    }


    public void setSkewX(float value) {
        this.skewX = value;
    }

    public float getSkewY() {
        return this.skewY;
    }

    public void setSkewY(float value) {
        this.skewY = value;
    }
}
