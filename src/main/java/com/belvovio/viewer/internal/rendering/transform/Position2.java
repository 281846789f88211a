/*
 * Transform holding an X and a Y value, with the one-argument constructor using the same value for
 * both. toMatrix applies the pair as shear factors on a fresh Matrix2.
 */
package com.belvovio.viewer.internal.rendering.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;

public class Position2 extends Transform2 {

    private float positionX;
    private float positionY;

    public Position2(float position) {
        this(position, position);
    }

    public Position2(float positionX, float positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    @Override
    public Matrix2 toMatrix() {

        Matrix2 matrix = new Matrix2();
        // Position2(0.5) shears by 0.5 along both axes.
        matrix.shear(this.getPositionX(), this.getPositionY());

        return matrix;
    }

    public float getPositionX() {
        return this.positionX;
    }

    public void setPositionX(float value) {
        this.positionX = value;
    }

    public float getPositionY() {
        return this.positionY;
    }

    public void setPositionY(float value) {
        this.positionY = value;
    }


}
