package com.belvovio.viewer.internal.core.api.imaging.internal.transform;

import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.Matrix;

/**
 * Defines a translation to a two-dimensional transformation.
 *
 */
public class TranslateTransform extends Transform2 {
    /**
     * Translation along the X axis.
     *
     */
    private float translateX;
    /**
     * Translation along the Y axis.
     *
     */
    private float translateY;

    /**
     * Initializes a new instance of the TranslateTransform class.
     *
     * @param translateX The translating operation value.
     * @param translateY The translating operation value.
     */
    public TranslateTransform(float translateX, float translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Initializes a new instance of the TranslateTransform class.
     *
     * @param translateX The translating operation value.
     */
    public TranslateTransform(float translateX) {
        // The single-value form shifts along X only, with Y fixed at 0.
        this(translateX, 0);
    }

    public float getTranslateX() {
        return this.translateX;
    }


    public void setTranslateX(float value) {
        this.translateX = value;
    }

    public float getTranslateY() {
        return this.translateY;
    }

    public void setTranslateY(float value) {
        this.translateY = value;
    }

    /**
     * Converts the current translate transform to the corresponding matrix representation.
     *
     */
    @Override
    public Matrix toMatrix() {
        // A new Matrix is built on each call, so later setter calls do not affect matrices already
        // returned.
        Matrix matrix = new Matrix();
        matrix.translate(translateX, translateY);
        return matrix;
    }
}
