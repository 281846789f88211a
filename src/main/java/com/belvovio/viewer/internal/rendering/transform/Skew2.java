/*
 * Skew transform holding two angles in degrees, converted to tangent shear factors when the matrix
 * is built.
 */
package com.belvovio.viewer.internal.rendering.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class Skew2 extends Transform2 {

    private float skewX;
    private float skewY;

    public Skew2(float skewX, float skewY) {
        this.setSkewX(skewX);
        this.setSkewY(skewY);
    }

    @Override
    public Matrix2 toMatrix() {

        // The tangent converts each angle into a shear factor: a skew of 45 gives tan(π/4) = 1,
        // and 0 gives no shear.
        Matrix2 matrix = new Matrix2();
        // skew angles are given in degrees
        matrix.shear((float) MathHelper.tan(this.getSkewX() / 180 * Math.PI), (float) MathHelper.tan(this.getSkewY() / 180 * Math.PI));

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
