/*
 * Holds a pair of integer grid coordinates with value equality and copy hooks. ImageSegmenter
 * wraps one in a one-element array so each next set cell found on a grid is copied back into a
 * reused start position.
 */
package com.belvovio.viewer.internal.geometry4;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class IntVector2 extends TypedBase implements Cloneable {
    public int x;
    public int y;

    public IntVector2() {
    }

    public IntVector2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the z part of the 2D cross product: for a=(1,0) and b=(0,1) it gives 1, and with the
     * two swapped it gives -1, so the sign shows the turn direction.
     */
    public static int cross(IntVector2 a, IntVector2 b) {
        return a.x * b.y - a.y * b.x;
    }

    public void copyInto(IntVector2 copy) {
        copy.x = this.x;
        copy.y = this.y;
    }

    public IntVector2 copy() {
        IntVector2 copy = new IntVector2();
        this.copyInto(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isEqualTo(IntVector2 other) {
        return other.x == this.x && other.y == this.y;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof IntVector2)) {
            return false;
        } else {
            return this.isEqualTo((IntVector2) object);
        }
    }

    @Override
    public int hashCode() {
        // Equal vectors hash alike, but distinct ones can collide, e.g. (0,31) and (1,0) both give
        // 31.
        return 31 * this.x + this.y;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object ref) {
        this.copyInto((IntVector2) ref);
    }
}
