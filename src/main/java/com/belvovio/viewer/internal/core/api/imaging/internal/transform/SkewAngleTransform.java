package com.belvovio.viewer.internal.core.api.imaging.internal.transform;

import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Defines skew operation in angles to a two-dimensional transformation.
 *
 */
public class SkewAngleTransform extends Transform2 {
    private float angleX;
    private float angleY;

    /**
     * Initializes a new instance of the SkewAngleTransform class.
     *
     * @param angleX Angle X in degrees.
     * @param angleY Angle Y in degrees.
     */
    public SkewAngleTransform(float angleX, float angleY) {
        this.angleX = angleX;
        this.angleY = angleY;
    }

    /**
     * Converts the current skew transform to the corresponding matrix representation.
     *
     */
    @Override
    public Matrix toMatrix() {
        Matrix matrix = new Matrix();
        // Degrees become radians (angle / 180 * PI), and their tangent is the shear factor. For
        // example, 45 degrees gives tan(PI/4) = 1 and 0 gives 0. Near plus or minus 90 degrees the
        // factor grows without bound.
        matrix.shear((float) MathHelper.Tan(angleX / 180.0f * Math.PI),
                (float) MathHelper.Tan(angleY / 180.0f * Math.PI));
        return matrix;
    }

    public float getAngleX() {
        return this.angleX;
    }


    public void setAngleX(float value) {
        this.angleX = value;
    }

    public float getAngleY() {
        return this.angleY;
    }

    public void setAngleY(float value) {
        this.angleY = value;
    }
}
