/*
 * Mutable three-component float vector that compares, hashes and copies by component value.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.flags.CloneBase;

class Vector3F extends CloneBase {
    public float x;
    public float y;
    public float z;

    public Vector3F() {
    }

    /**
     * Uses exact float comparison, so 0.0f equals -0.0f, but a NaN component makes a vector
     * unequal even to itself.
     */
    public static boolean isEqual(Vector3F v1, Vector3F v2) {
        return v1.x == v2.x && v1.y == v2.y && v1.z == v2.z;
    }

    public static boolean isNotEqual(Vector3F v1, Vector3F v2) {
        return !isEqual(v1, v2);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Vector3F ? isEqual((Vector3F) obj, this) : false;
    }

    @Override
    public int hashCode() {
        // Maps -0.0f to 0.0f before taking the bits, so vectors that equals treats as equal, such
        // as (-0,1,2) and (0,1,2), also share a hash code.
        int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
        result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
        result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
        return result;
    }

    @Override
    public String toString() {
        MessageBuilder builder = new MessageBuilder();
        builder.appendFormat("[X={0:F4};", this.x);
        builder.appendFormat(" Y={0:F4};", this.y);
        builder.appendFormat(" Z={0:F4}]", this.z);
        return builder.toString();
    }

    /**
     * Overwrites all three components of dest, which must be non-null.
     */
    public void copyTo(Vector3F dest) {
        dest.x = this.x;
        dest.y = this.y;
        dest.z = this.z;
    }

    public Vector3F copy() {
        Vector3F result = new Vector3F();
        copyTo(result);
        return result;
    }

    /**
     * Both clone variants return an independent copy built by copy, not a field-by-field
     * Object.clone.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
