package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * The IntPoint2 class represents an ordered pair of integer x- and y-coordinates.
 */
public class IntPoint2 extends DeepCloneable {
    /**
     * The x-coordinate of this {@code IntPoint2}.
     */
    private int x;

    /**
     * The y-coordinate of this {@code IntPoint2}.
     */
    private int y;

    /**
     * Initializes a new instance of the IntPoint2 class.
     */
    public IntPoint2() {
    }

    /**
     * Initializes a new instance of the IntPoint2 class with the specified coordinates.
     *
     * @param x The horizontal position of the point.
     * @param y The vertical position of the point.
     */
    public IntPoint2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Gets the horizontal coordinate of this IntPoint2.
     *
     * @return The horizontal coordinate of this IntPoint2.
     */
    public int getX() {
        return x;
    }

    /**
     * Sets the horizontal coordinate of this IntPoint2.
     *
     * @param value The horizontal coordinate of this IntPoint2.
     */
    public void setX(int value) {
        this.x = value;
    }

    /**
     * Gets the vertical coordinate of this IntPoint2.
     *
     * @return The vertical coordinate of this IntPoint2.
     */
    public int getY() {
        return y;
    }

    /**
     * Sets the vertical coordinate of this IntPoint2.
     *
     * @param value The vertical coordinate of this IntPoint2.
     */
    public void setY(int value) {
        this.y = value;
    }

    /**
     * Copies relevant fields from this object to the destination object.
     *
     * @param dstPoint The destination object.
     */
    public void copyTo(IntPoint2 dstPoint) {
        // dstPoint must not be null.
        dstPoint.x = this.x;
        dstPoint.y = this.y;
    }

    /**
     * Creates and returns a shallow copy of this IntPoint2.
     *
     * @return The {@code IntPoint2} copy of this object.
     */
    public IntPoint2 copy() {
        // clone, Clone and CloneTo all copy both coordinates through copy or copyTo.
        IntPoint2 result = new IntPoint2();
        copyTo(result);
        return result;
    }

    /**
     * Creates and returns a shallow copy of this IntPoint2.
     *
     * @return The {@code IntPoint2} copy of this object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares {@code this} object with the specified object and indicates
     * if they are equal.
     *
     * @param otherObj The other object to compare with.
     * @return {@code true} if the objects are the same; {@code false} otherwise.
     */
    private boolean matches(IntPoint2 otherObj) {
        return otherObj.x == this.x && otherObj.y == this.y;
    }

    /**
     * Returns a boolean indicating whether the supplied object is equal to this instance.
     *
     * @param obj The object to test.
     * @return {@code true} if objects are equal Otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument raises AssertionError; otherwise the next check
        // returns false.
        assert obj != null;
        if (TypeNames.referenceEquals(null, obj))
            return false;

        if (TypeNames.referenceEquals(this, obj))
            return true;

        // instanceof lets subclass instances compare equal by coordinates alone.
        if (obj instanceof IntPoint2)
            return matches((IntPoint2) obj);

        return false;
    }

    /**
     * Returns a boolean indicating whether the specified objects are equal.
     *
     * @param p1 The first object to compare.
     * @param p2 The second object to compare.
     * @return If p1 and p2 are equal returns {@code true}; otherwise {@code false}.
     */
    public static boolean areEqual(IntPoint2 p1, IntPoint2 p2) {
        // p1 must not be null.
        return p1.equals(p2);
    }

    /*
     * Returns the hash code for this instance.
     *
     * @return An integer value that specifies a hash value for this IntPoint2.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, but distinct points can collide: (1, 0) and (0, 31) both hash to
        // 31.
        return 31 * this.x + this.y;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // obj must be an IntPoint2, otherwise ClassCastException is thrown.
        copyTo((IntPoint2) obj);
    }
}
