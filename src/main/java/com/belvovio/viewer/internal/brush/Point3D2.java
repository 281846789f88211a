/*
 * Three-integer point record with a fixed 12-byte serialized size and value equality on x, y and
 * z.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class Point3D2 extends EmfPlusRecordBase {
    private int x;
    private int y;
    private int z;

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    public final int getZ() {
        return z;
    }

    public final void setZ(int value) {
        z = value;
    }

    protected final boolean equalsPoint3D(Point3D2 other) {
        return ((getX() == other.getX()) && (getY() == other.getY()) && (getZ() == other.getZ()));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The exact runtime class must match, so subclasses never compare equal to a plain
        // Point3D2.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsPoint3D((Point3D2) obj);
    }

    @Override
    public int hashCode() {
        // For (1, 2, 3): 397 ^ 2 = 399, then 399 * 397 = 158403, and 158403 ^ 3 = 158400.
        return ((((getX() * 397) ^ getY()) * 397) ^ getZ());
    }

    @Override
    public int getSerializedSize() {
        return 12;
    }

}
