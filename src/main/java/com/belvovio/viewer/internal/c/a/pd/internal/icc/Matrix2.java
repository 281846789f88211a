/*
 * Applies a 3×3 matrix, optionally followed by a 3-element offset, to a three-value vector,
 * clamping with MatrixMath before and after. The 9- or 12-element array is kept by reference, so
 * later changes the caller makes to it alter the matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class Matrix2
{
    private float[] elements;

    public Matrix2(float[] elements)
    {
        // Elements are row-major: 0–8 form the matrix and 9–11 the offset added after
        // multiplication.
        if (elements.length != 12 && elements.length != 9)
        {
            throw new ArgumentException3("Matrix can have 12 or 9 elements only");
        }

        this.elements = elements;
    }

    public boolean isIdentity()
    {
        // A 9-element matrix has no offset elements to check.
        if (!(MathHelper.abs(this.elements[1]) > 0.0F) && !(MathHelper.abs(this.elements[2]) > 0.0F) && !(MathHelper.abs(this.elements[3]) > 0.0F) && !(MathHelper.abs(this.elements[5]) > 0.0F) && !(MathHelper.abs(this.elements[6]) > 0.0F) && !(MathHelper.abs(this.elements[7]) > 0.0F) && (this.elements.length == 9 || !(MathHelper.abs(this.elements[9]) > 0.0F) && !(MathHelper.abs(this.elements[10]) > 0.0F) && !(MathHelper.abs(this.elements[11]) > 0.0F)))
        {
            // Reached only when every off-diagonal and offset element is zero; the diagonal must
            // then be one as judged by MatrixMath.isOne.
            return MatrixMath.isOne(this.elements[0]) && MatrixMath.isOne(this.elements[4]) && MatrixMath.isOne(this.elements[8]);
        }
        else
        {
            return false;
        }
    }

    /**
     * Writes the result back into the first three entries of values, which must hold at least
     * three.
     */
    public void apply(float[] values)
    {
        float p0 = MatrixMath.clamp(values[0]);
        float p1 = MatrixMath.clamp(values[1]);
        float p2 = MatrixMath.clamp(values[2]);
        float d0 = this.elements[0] * p0 + this.elements[1] * p1 + this.elements[2] * p2;
        float d1 = this.elements[3] * p0 + this.elements[4] * p1 + this.elements[5] * p2;
        float d2 = this.elements[6] * p0 + this.elements[7] * p1 + this.elements[8] * p2;
        if (this.elements.length == 12)
        {
            d0 += this.elements[9];
            d1 += this.elements[10];
            d2 += this.elements[11];
        }

        values[0] = MatrixMath.clamp(d0);
        values[1] = MatrixMath.clamp(d1);
        values[2] = MatrixMath.clamp(d2);
    }
}
