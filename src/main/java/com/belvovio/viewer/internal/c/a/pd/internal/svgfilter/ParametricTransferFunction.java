/*
 * Supplies one constant three-component value, independent of position, computed once in the
 * constructor from the angles paramA and paramB; the passed color contributes only its color
 * space.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class ParametricTransferFunction extends ColorSource {
    private float coeff0;
    private float coeff1;
    private float coeff2;

    private float paramA;

    public float getParamA() {
        return paramA;
    }

    private float paramB;

    public float getParamB() {
        return paramB;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    public ParametricTransferFunction(float paramA, float paramB, Color2 color)
    {
        super(color.getColorSpace());
        this.paramA = paramA;
        this.paramB = paramB;

        // The components are cos A·cos B, sin A·cos B and sin B, a vector of length 1 up to float
        // rounding, since cos²B(cos²A + sin²A) + sin²B = 1.
        coeff0 = (float)(MathHelper.cos(toRadians(paramA)) * MathHelper.cos(toRadians(paramB)));
        coeff1 = (float)(MathHelper.sin(toRadians(paramA)) * MathHelper.cos(toRadians(paramB)));
        coeff2 = (float)MathHelper.sin(toRadians(paramB));
    }

    @Override
    public void computeColor(float x, float y, float deviceScale, float[] dst) {
        dst[0] = coeff0;
        dst[1] = coeff1;
        dst[2] = coeff2;
    }

    @Override
    public float[][] sample(float x, float y, float[][] buffer, float device_scale, int count) {
        float[][] values = new float[count][];
        for (int i = 0; i < count; i++) {
            // Each call allocates fresh arrays and ignores the passed buffer.
            values[i] = new float[] {coeff0, coeff1, coeff2};
        }
        return values;
    }
}
