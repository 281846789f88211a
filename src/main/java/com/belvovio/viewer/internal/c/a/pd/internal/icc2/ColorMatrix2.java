/*
 * Multiplies the first three entries of a color array in place by a row-major 3x3 matrix, and adds
 * a three-value offset when the matrix has 12 coefficients; both the inputs and the results go
 * through ColorMath.clamp.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

class ColorMatrix2 {

    private float[] coefficients;

    public ColorMatrix2(float[] values){
        if (values.length != 12 && values.length != 9)
            throw new ArgumentException3("Matrix can have 12 or 9 elements only");
        // Keeps the caller's array itself, so changing that array later changes this matrix.
        coefficients = values;   
    }

    public void applyTo(float[] input) {
        float it0 = ColorMath.clamp(input[0]);
        float it1 = ColorMath.clamp(input[1]);
        float it2 = ColorMath.clamp(input[2]);
        float acc0 = coefficients[0] * it0
                + coefficients[1] * it1
                + coefficients[2] * it2;
        float acc1 = coefficients[3] * it0
                + coefficients[4] * it1
                + coefficients[5] * it2;        
        float acc2 = coefficients[6] * it0
                + coefficients[7] * it1
                + coefficients[8] * it2;
        
        // Coefficients 9 to 11 are offsets, one added to each output row; for example, an identity
        // matrix with offset 0.1 turns an input of 0.2 into 0.3 before clamping.
        if (coefficients.length == 12) {
            acc0 += coefficients[9];
            acc1 += coefficients[10];
            acc2 += coefficients[11]; 
        }
        
        input[0] = ColorMath.clamp(acc0); 
        input[1] = ColorMath.clamp(acc1);    
        input[2] = ColorMath.clamp(acc2);              
    }
}
