/*
 * Immutable two-dimensional float vector; negate and rotate return new instances, and angleBetween
 * builds on dot and length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class Vector2 {
    public final float x;
    public final float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static float dot(Vector2 a, Vector2 b) {
        return a.x * b.x + a.y * b.y;
    }

    public final float length() {
        return (float) MathUtils.sqrt(this.x * this.x + this.y * this.y);
    }

    public final float angle() {
        return (float) MathUtils.atan2(this.y, this.x);
    }

    public final float angleBetween(Vector2 another) {
        // The cosine is the dot product divided by both lengths, so a zero-length vector gives 0/0
        // and the method returns NaN instead. For (1,0) and (0,1), dot is 0 and cos is 0.
        float cos = dot(this, another) / (this.length() * another.length());
        if (ConnectorShape.isNaN(cos) || ConnectorShape.isInfinity(cos)) {
            return Float.NaN;
        }
        // Rounding can push cos just past 1 or -1, where acos would yield NaN, so it is clamped
        // first.
        cos = Math.max(-1f, Math.min(1f, cos));
        return (float) MathUtils.acos(cos);
    }

    public final Vector2 negate() {
        return new Vector2(-this.x, -this.y);
    }

    /**
     * The result keeps only the new direction and takes its length from magnitude, so
     * (3,4).rotate(0, 10) gives about (6,8).
     */
    public final Vector2 rotate(float angle, float magnitude) {
        angle = this.angle() + angle;
        return new Vector2(magnitude * (float) MathUtils.cos(angle), magnitude * (float) MathUtils.sin(angle));
    }
}
