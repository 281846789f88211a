/*
 * Applies a 3x3 color matrix, with an optional offset vector, to a three-component color in place.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.codecs.graphics.engine.array.common.ArgumentException2;

class ColorMatrix2
{
    private float[] coefficients;

    public ColorMatrix2(float[] coefficients)
    {
        // Accepts 9 coefficients, a row-major 3x3 matrix, or 12, the same followed by three
        // offsets; any other length throws.
        if (coefficients.length != 12 && coefficients.length != 9)
            throw new ArgumentException2("Matrix can have 12 or 9 elements only");
        this.coefficients = coefficients;
    }

    /// <summary>
    /// Transforms to.
    /// </summary>
    /// <param name="c">The color.</param>
    public void transform(float[] c)
    {
        // Inputs are clamped before multiplying and the results clamped again before being written
        // back into c.
        float in0 = ColorUtils.clampUnit(c[0]);
        float in1 = ColorUtils.clampUnit(c[1]);
        float in2 = ColorUtils.clampUnit(c[2]);
        // Row-major: out0 = m0*c0 + m1*c1 + m2*c2, so identity coefficients return the clamped
        // input unchanged.
        float out0 = coefficients[0]*in0 + coefficients[1]*in1 + coefficients[2]*in2;
        float out1 = coefficients[3]*in0 + coefficients[4]*in1 + coefficients[5]*in2;
        float out2 = coefficients[6]*in0 + coefficients[7]*in1 + coefficients[8]*in2;
        // Only a 12-element matrix adds offsets, taken from indices 9 to 11.
        if (coefficients.length == 12) {
            out0 += coefficients[9];
            out1 += coefficients[10];
            out2 += coefficients[11];
        }

        c[0] = ColorUtils.clampUnit(out0);
        c[1] = ColorUtils.clampUnit(out1);
        c[2] = ColorUtils.clampUnit(out2);
    }
}
