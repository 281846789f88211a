/*
 * Scalar helpers used by the colour math: a product, a linear blend of two values, and a weighted
 * sum of three values by a vector's x, y and z.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

import com.belvovio.viewer.internal.geometry5.Vector3;

public final class FloatMath {
    public static float multiply(float x, float scale) {
        return x * scale;
    }

    public static float lerp(float x, float y, float scale) {
        return x + ((y - x) * scale);
    }

    public static float barycentric(float x, float y, float z, Vector3 scale) {
        return (x * scale.x) + (y * scale.y) + (z * scale.z);
    }
}
