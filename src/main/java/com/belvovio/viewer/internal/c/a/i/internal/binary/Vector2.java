/*
 * Immutable 2D float vector. New vectors are returned rather than this one being changed, and
 * length and angle feed the angle and rotation calculations.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;

public class Vector2 {

    public final float x;

    public final float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static float dot(Vector2 a1, Vector2 a2) {
        return a1.x * a2.x + a1.y * a2.y;
    }

    public final float length() {
        return (float) MathHelper.Sqrt(x * x + y * y);
    }

    public final float angle() {
        return (float) MathHelper.Atan2(y, x);
    }

    public final float angleTo(Vector2 vector) {
        // Gives the cosine of the angle between the two vectors. Example: (1, 0) and (0, 1) give 0
        // / (1 * 1) = 0, which goes to Acos. A zero-length vector divides by zero and returns NaN
        // below.
        float angle = dot(this, vector) / (length() * vector.length());
        if (NumberParser.isNaN(angle) || NumberParser.isInfinity(angle)) {
            return Float.NaN;
        }
        // Clamps to [-1, 1] so that float rounding just outside that range does not reach Acos.
        angle = Math.max(-1f, Math.min(1f, angle));

        return (float) MathHelper.Acos(angle);
    }

    public final Vector2 negate() {
        return new Vector2(-x, -y);
    }

    public final Vector2 rotate(float angle, float radius) {
        // Adds this vector's own angle to the given offset, but the result has the given radius
        // rather than this vector's length.
        angle += angle();
        return new Vector2(radius * (float) MathHelper.Cos(angle), radius * (float) MathHelper.Sin(angle));
    }
}
