/*
 * Immutable 2D float vector with dot product, length, polar angle, unsigned angle between vectors
 * and rotation with rescaling; the trigonometric results pass through TypeHelper.round with 14 as
 * the precision argument.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.numerics.TypeHelper;

public class Vector2D {

    public final float x;
    public final float y;

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static float dot(Vector2D lhs, Vector2D rhs) {
        return lhs.x * rhs.x + lhs.y * rhs.y;
    }

    public float length() {
        return TypeHelper.round(MathHelper.sqrt(x * x + y * y), 14);
    }

    public float angle() {
        return TypeHelper.round(MathHelper.atan2(y, x), 14);
    }

    public float angleTo(Vector2D to) {
        float cos = dot(this, to) / (length() * to.length());
        if (FloatHelper.isNaN(cos) || FloatHelper.isInfinity(cos)) {
            // One of the arguments is zero-length vector
            return Float.NaN;
        }
        // Clamping keeps acos from getting a cosine pushed just past ±1, where it would give NaN;
        // e.g. (1,0) to (0,1) gives cos 0 and π/2, and results lie in 0 to π.
        cos = Math.max(-1f, Math.min(1f, cos));
        return TypeHelper.round(MathHelper.acos(cos), 14);
    }

    public Vector2D negate() {
        return new Vector2D(-x, -y);
    }

    // Offsets vector direction by the value specified in radians and gives the result the specified length
    public Vector2D offsetAngle(float delta, float length) {
        // Keeps the direction's angle but discards the current length: (0,2) with delta π/2 and
        // length 3 gives about (-3, 0).
        float angle = angle() + delta;
        return new Vector2D(
                length * TypeHelper.round(MathHelper.cos(angle), 14),
                length * TypeHelper.round(MathHelper.sin(angle), 14));
    }
}
