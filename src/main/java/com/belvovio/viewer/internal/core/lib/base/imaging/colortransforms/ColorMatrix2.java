/*
 * Applies a 3x3 colour matrix in place to the first three array elements, adding a per-channel
 * offset when 12 coefficients are given. Both inputs and outputs are clamped with
 * IccMath.clampUnit.
 */
package com.belvovio.viewer.internal.core.lib.base.imaging.colortransforms;

import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;

public class ColorMatrix2 {

    private float[] coefficients;

    public ColorMatrix2(float[] coefficients) {
        if (coefficients.length != 12 && coefficients.length != 9) {
            throw new ArgumentException2("Matrix can have 12 or 9 elements only");
        }
        // The array is kept by reference, so later changes to it alter the transform.
        this.coefficients = coefficients;
    }

    public final void transform(float[] inOut) {
        float i0 = IccMath.clampUnit(inOut[0]);
        float i1 = IccMath.clampUnit(inOut[1]);
        float i2 = IccMath.clampUnit(inOut[2]);

        float o0 = this.coefficients[0] * i0 + this.coefficients[1] * i1 + this.coefficients[2] * i2;
        float o1 = this.coefficients[3] * i0 + this.coefficients[4] * i1 + this.coefficients[5] * i2;
        float o2 = this.coefficients[6] * i0 + this.coefficients[7] * i1 + this.coefficients[8] * i2;

        // The offsets are added after the row products; with row (1,0,0) and offset 0.25, a
        // clamped input of 0.5 gives 0.75 before the final clamp.
        if (this.coefficients.length == 12) {
            o0 += this.coefficients[9];
            o1 += this.coefficients[10];
            o2 += this.coefficients[11];
        }

        inOut[0] = IccMath.clampUnit(o0);
        inOut[1] = IccMath.clampUnit(o1);
        inOut[2] = IccMath.clampUnit(o2);
    }
}
