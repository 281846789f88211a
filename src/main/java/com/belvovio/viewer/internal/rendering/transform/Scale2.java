/*
 * Scale transform whose toMatrix scales a fresh Matrix2 by the X and Y factors; the one-argument
 * constructor scales both axes uniformly.
 */
package com.belvovio.viewer.internal.rendering.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;

public class Scale2 extends Transform2 {

    private float scaleX;
    private float scaleY;

    public Scale2(float scale) {
        this(scale, scale);
    }

    public Scale2(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public Matrix2 toMatrix() {

        Matrix2 matrix = new Matrix2();
        // Scale2(2, 0.5) doubles X and halves Y.
        matrix.scale(this.getScaleX(), this.getScaleY());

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
