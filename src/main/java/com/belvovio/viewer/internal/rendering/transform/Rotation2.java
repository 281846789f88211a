/*
 * Rotation by an angle about a center point, with the center left at (0,0) when only the angle is
 * given. toMatrix builds a fresh Matrix2 and applies translate to the center, rotate, then
 * translate back, in that order.
 */
package com.belvovio.viewer.internal.rendering.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;

public class Rotation2 extends Transform2 {

    private float angle;
    private float centerX;
    private float centerY;

    public Rotation2(float angle) {
        this.setAngle(angle);
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float value) {
        this.angle = value;
    }

    public Rotation2(float angle, float centerX, float centerY) {
        this(angle);

        this.setCenterX(centerX);
        this.setCenterY(centerY);
    }

    public float getCenterX() {
        return this.centerX;
    }

    public void setCenterX(float value) {
        this.centerX = value;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public void setCenterY(float value) {
        this.centerY = value;
    }

    @Override
    public Matrix2 toMatrix() {

        Matrix2 matrix = new Matrix2();
        // The opposite translations bracket the rotation around the center. With center (0,0) both
        // are zero, so only the rotation has any effect.
        matrix.translate(this.getCenterX(), this.getCenterY());
        matrix.rotate(this.getAngle());
        matrix.translate(-this.getCenterX(), -this.getCenterY());

        return matrix;
    }
}
