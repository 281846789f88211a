package com.belvovio.viewer.internal.core.api.imaging.internal.transform;

import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.Matrix;

/**
 * Defines a rotation about a center point to a two-dimensional transformation.
 *
 */
public class RotateTransform extends Transform2 {
    private float angle;
    private float centerX;
    private float centerY;

    /**
     * Initializes a new instance of the RotateTransform class.
     *
     * @param angle The rotation angle.
     */
    public RotateTransform(float angle) {
        this.angle = angle;
    }

    /**
     * Gets the rotation angle.
     *
     */
    public float getAngle() {
        return this.angle;
    }

    /**
     * Sets the rotation angle.
     *
     */
    public void setAngle(float value) {
        this.angle = value;
    }

    /**
     * Initializes a new instance of the RotateTransform class using the specified angle and center-point coordinates.
     *
     * @param angle   The rotation angle.
     * @param centerX The X-coordinate of the center-point.
     * @param centerY The Y-coordinate of the center-point.
     */
    public RotateTransform(float angle, float centerX, float centerY) {
        // The angle is set by the one-argument constructor. Only the center is assigned here.
        this(angle);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Gets the x-coordinate of the center-point.
     *
     */
    public float getCenterX() {
        return this.centerX;
    }

    /**
     * Sets the x-coordinate of the center-point.
     *
     */
    public void setCenterX(float value) {
        this.centerX = value;
    }

    /**
     * Gets the y-coordinate of the center-point.
     *
     */
    public float getCenterY() {
        return this.centerY;
    }

    /**
     * Sets the y-coordinate of the center-point.
     *
     */
    public void setCenterY(float value) {
        this.centerY = value;
    }

    /**
     * Converts the current rotate transform to the corresponding matrix representation.
     *
     */
    @Override
    public Matrix toMatrix() {
        // The rotation is bracketed by two opposite translations by the center point. With centerX
        // and centerY left at 0, as the one-argument constructor leaves them, the translations
        // cancel and this is a plain rotation.
        Matrix matrix = new Matrix();
        matrix.translate(centerX, centerY);
        matrix.rotate(angle);
        matrix.translate(-centerX, -centerY);
        return matrix;
    }
}
