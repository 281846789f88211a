/*
 * Translation transform whose toMatrix translates a fresh Matrix2 by the X and Y offsets.
 */
package com.belvovio.viewer.internal.rendering.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;

public class Translation extends Transform2 {

    private float offsetX;
    private float offsetY;

    public Translation(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * The Y offset defaults to 0, so Translation(5) moves along X only.
     */
    public Translation(float offsetX) {
        this(offsetX, 0);
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(float value) {
        this.offsetX = value;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetY(float value) {
        this.offsetY = value;
    }

    @Override
    public Matrix2 toMatrix() {

        Matrix2 matrix = new Matrix2();
        // Translation(3, 4) moves by 3 along X and by 4 along Y.
        matrix.translate(this.getOffsetX(), this.getOffsetY());

        return matrix;
    }
}
