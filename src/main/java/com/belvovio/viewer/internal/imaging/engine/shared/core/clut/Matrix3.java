/*
 * Applies a 3x3 matrix, with an optional added offset, to a three-component vector in place.
 * Inputs and results both go through ColorMath.clamp. A 12-element array adds elements 9 to 11
 * after the products, while a 9-element array adds no offset.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.clut;

import com.belvovio.viewer.internal.imaging.engine.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.engine.shared.core.color.ColorMath;

public class Matrix3 {
    private float[] elements;

    public Matrix3(float[] elements) {
        if (elements.length != 12 && elements.length != 9) {
            throw new ArgumentException2("Matrix can have 12 or 9 elements only");
        }

        // The caller's array is kept, not copied, so later changes to it alter the transform.
        this.elements = elements;
    }

    public final void transformVector(float[] vector) {
        float x = ColorMath.clamp(vector[0]);
        float y = ColorMath.clamp(vector[1]);
        float z = ColorMath.clamp(vector[2]);

        float u = elements[0] * x + elements[1] * y + elements[2] * z;
        float v = elements[3] * x + elements[4] * y + elements[5] * z;
        float w = elements[6] * x + elements[7] * y + elements[8] * z;

        if (elements.length == 12) {
            u += elements[9];
            v += elements[10];
            w += elements[11];
        }

        vector[0] = ColorMath.clamp(u);
        vector[1] = ColorMath.clamp(v);
        vector[2] = ColorMath.clamp(w);
    }
}
