package com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Mutable integer triple. The scene builder uses x, y and z as material index, face count and
 * filter mode.
 */
public class IntVector3 extends TypedBase implements Cloneable {
    public int x;
    public int y;
    public int z;

    public IntVector3() {
        x = 0;
        y = 0;
        z = 0;
    }

    public IntVector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void copyTo(IntVector3 target) {
        target.x = this.x;
        target.y = this.y;
        target.z = this.z;
    }

    /**
     * Returns a separate vector, so later changes to either one don't affect the other. clone and
     * Clone both delegate here.
     */
    public IntVector3 copy() {
        IntVector3 result = new IntVector3();

        copyTo(result);

        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares the components of the vector.
     *
     * @param other The other vector.
     * @return True if the components are equal.
     */
    private boolean valuesEqual(IntVector3 other) {
        return other.x == this.x && other.y == this.y && other.z == this.z;
    }

    /**
     * Checks equality of two objects.
     *
     * @param obj Object to compare for equality.
     * @return True if the object is equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof IntVector3))
            return false;

        return valuesEqual((IntVector3) obj);
    }

    @Override
    public int hashCode() {
        int result = x;
        result = 31 * result + y;
        result = 31 * result + z;
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that isn't an IntVector3 throws ClassCastException.
        copyTo(((IntVector3) target));
    }
}
