/*
 * Mutable three-component float vector with length, in-place normalization and value equality.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public final class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float length() {
        return (float) MathUtils.sqrt(x * x + y * y + z * z);
    }

    public void normalize() {
        float length = length();

        // A zero-length vector stays unchanged rather than dividing by zero. For example, (3, 4,
        // 0) has length 5 and becomes (0.6, 0.8, 0).
        if (length != 0) {
            x /= length;
            y /= length;
            z /= length;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        Vector3 vector3 = (Vector3) obj;
        // Float.compare makes NaN equal to itself and tells 0.0 from -0.0, unlike ==.
        return Float.compare(vector3.x, x) == 0 && Float.compare(vector3.y, y) == 0 && Float.compare(vector3.z, z) == 0;
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(x, y, z);
    }
}
