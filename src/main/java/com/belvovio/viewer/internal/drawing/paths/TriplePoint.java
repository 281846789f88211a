package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.core.shared.engine.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

/**
 * Each point is owned by this instance. The copy* methods copy values in and never keep the
 * caller's point.
 */
public class TriplePoint extends DeepCloneable {

    private FloatPoint origin = new FloatPoint();
    private FloatPoint start = new FloatPoint();
    private FloatPoint end = new FloatPoint();

    /**
     * Gets the origin.
     *
     * @return The origin.
     */
    public FloatPoint getOrigin() {
        // Returns the internal point, so changing it changes this instance. getStart and getEnd
        // behave the same way.
        return origin;
    }

    /**
     * Sets the origin by copying the specified point.
     *
     * @param point The new origin.
     */
    public void copyOriginTo(FloatPoint point) {
        // Sets the origin by copying the given point's value in.
        point.copyTo(origin);
    }

    /**
     * Gets the start position.
     *
     * @return The start.
     */
    public FloatPoint getStart() {
        return start;
    }

    /**
     * Sets the start position by copying the specified point.
     *
     * @param point The new start.
     */
    public void copyStartTo(FloatPoint point) {
        point.copyTo(start);
    }

    /**
     * Gets the end position.
     *
     * @return The end.
     */
    public FloatPoint getEnd() {
        return end;
    }

    /**
     * Sets the end position by copying the specified point.
     *
     * @param point The new end.
     */
    public void copyEndTo(FloatPoint point) {
        point.copyTo(end);
    }

    /**
     * Copies the points of this instance to the specified instance.
     *
     * @param point The target instance.
     */
    public void copyFrom(TriplePoint point) {
        // Copies this instance's points into the given instance. The argument is the target, not
        // the source.
        origin.copyTo(point.origin);
        start.copyTo(point.start);
        end.copyTo(point.end);
    }

    /**
     * Creates a copy of this TriplePoint.
     *
     * @return The new TriplePoint.
     */
    public TriplePoint duplicate() {
        TriplePoint copy = new TriplePoint();
        // The new instance gets its own copies of all three points.
        copyFrom(copy);

        return copy;
    }

    /**
     * Determines whether the specified instance is equal to this instance.
     *
     * @param point The instance.
     * @return value <value>True</value> if the specified instance is equal to this instance.
     */
    private boolean matches(TriplePoint point) {
        // Equal only when origin, start and end all compare equal.
        return TypeNames.areEqual(point.origin, origin) &&
                TypeNames.areEqual(point.start, start) &&
                TypeNames.areEqual(point.end, end);
    }

    /**
     * Determines whether the specified point is equal to this instance.
     *
     * @param obj The object to compare with the current object.
     * @return value <value>True</value> if the specified object is equal to the current object;
     * otherwise, <value>False</value>.
     */
    @Override
    public boolean equals(Object obj) {
        if (TypeNames.referenceEquals(null, obj))
            return false;
        if (TypeNames.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof TriplePoint))
            return false;

        return matches((TriplePoint) obj);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Combines the three point hashes, so instances that are equal under matches() get equal
        // hash codes.
        return start.hashCode() | end.hashCode() | origin.hashCode();
    }

    /**
     * Indicates whether both instances are equal.
     *
     * @param x The first instance.
     * @param y The second instance.
     * @return <value>True</value> if both instances are equal.
     */
    @SuppressWarnings("unused")
    public static boolean equal(TriplePoint x, TriplePoint y) {
        // x must not be null; a null y simply gives false.
        return x.equals(y);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object Clone()

    {
        return duplicate();
    }

    /**
     * Clones this instance to a specified value.
     *
     * @param value The value.
     */
    @Override
    public void CloneTo(Object value)

    {
        // The value must be a TriplePoint, or the cast throws. It receives copies of this
        // instance's points.
        copyFrom((TriplePoint) value);
    }
}
