package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Mutable yet compared by value, so changing a point while it is a key in a hash collection breaks
 * lookups for it.
 */
public class PointRecord extends TypedBase {
    private int x;
    private int y;
    private int z;

    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    /**
     * @return The z.
     */
    public int getZ() {
        return this.z;
    }

    /**
     * @param value The z.
     */
    public void setZ(int value) {
        this.z = value;
    }

    /**
     * Copies to.
     *
     * @param target The target.
     */
    public void copyTo(PointRecord target) {
        // Overwrites all three fields of the target. A null target throws NullPointerException.
        target.x = this.x;
        target.y = this.y;
        target.z = this.z;
    }

    /**
     * Copies this instance to a new object.
     *
     * @return A new object.
     */
    public PointRecord copy() {
        PointRecord clone = new PointRecord();
        this.copyTo(clone);
        return clone;
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this object.
     */
    @Override
    public int hashCode() {
        // XOR of the three coordinates. Equal points always hash alike, but collisions are common:
        // (1,2,3) gives 1^2=3, then 3^3=0, the same as (0,0,0), and any permutation gives the same
        // hash.
        return this.x ^ this.y ^ this.z;
    }

    /**
     * Determines whether this instance and a specified object are equal.
     *
     * @param other The other object.
     * @return If <c>true</c> then equal, else <c>false</c>.
     */
    private boolean equalsValues(PointRecord other) {
        return (other.x == this.x)
                && (other.y == this.y)
                && (other.z == this.z);
    }

    /**
     * Determines whether this instance and a specified object are equal.
     *
     * @param obj The other object.
     * @return If <c>true</c> then equal, else <c>false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        if (DelegateUtils.areSame(null, obj))
            return false;

        if (DelegateUtils.areSame(this, obj))
            return true;

        // Rejects other types, including unrelated objects that happen to hold equal coordinates.
        if (!(obj instanceof PointRecord))
            return false;

        return this.equalsValues((PointRecord) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        // An argument that is not a PointRecord throws ClassCastException, and null throws
        // NullPointerException.
        this.copyTo((PointRecord) o);
    }
}
