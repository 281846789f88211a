package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.async.Flagged;
import com.belvovio.viewer.internal.core.graphics.engine.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.sync.Marker;

import java.awt.geom.Point2D;

/**
 * Represents an ordered pair of floating-point x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@Marker
public class FloatPoint extends DeepCloneable {
    /**
     * The backing object is shared with the caller when built through the Point2D.Float
     * constructor or wrapFloatPoint.
     */
    private Point2D.Float point;
    /**
     * Shared by every caller and mutable, so copy it before changing it. It is created before the
     * static block below runs.
     */
    public static FloatPoint zero = new FloatPoint();

    static {
        // Registers a factory so TypeHelper can create a FloatPoint by type. This happens only
        // once the class has been initialized.
        TypeHelper.register(FloatPoint.class, new ObjectFactory() {
            public FloatPoint create() {
                return new FloatPoint();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        });
    }

    /**
     * Initializes a new instance of the class.
     */
    public FloatPoint() {
        this.point = new Point2D.Float(0, 0);
    }

    public FloatPoint(Point2D.Float value) {
        // Keeps the given object, not a copy; changes through either one are seen by both.
        this.point = value;
    }

    /**
     * Translates a given FloatPoint by a specified size.
     *
     * @param pt The FloatPoint to translate.
     * @param sz The DrawContext that specifies the numbers to add to the x- and y-coordinates of FloatPoint.
     * @return The translated FloatPoint.
     */
    public static FloatPoint addSize(FloatPoint pt, DrawContext sz) {
        // Integer sizes are cast to float, so magnitudes above 2^24 lose precision. Same result as
        // plusSize.
        return new FloatPoint(pt.getX() + (float) sz.getWidth(), pt.getY() + (float) sz.getHeight());
    }

    /**
     * Translates a FloatPoint by a given size.
     *
     * @param pt The FloatPoint to translate.
     * @param sz The RenderState that specifies the numbers to add to the x- and y-coordinates of the FloatPoint.
     * @return A FloatPoint that is translated by the given RenderState.
     */
    public static FloatPoint addSizeF(FloatPoint pt, RenderState sz) {
        // Same result as plusSizeF.
        return new FloatPoint(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /**
     * Indicates whether the two specified FloatPoint objects are equal.
     *
     * @param left  The first FloatPoint to compare for equality.
     * @param right The second FloatPoint to compare for equality.
     * @return true if the two FloatPoint objects have equal X and Y properties; otherwise, false.
     */
    public static boolean isEqual(FloatPoint left, FloatPoint right) {
        // Uses ==, so a NaN coordinate is never equal to anything, while 0.0 and -0.0 compare
        // equal.
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    /**
     * Indicates whether the two specified FloatPoints objects are unequal.
     *
     * @param left  The first FloatPoint to compare for inequality.
     * @param right The second FloatPoint to compare for inequality.
     * @return true if the values of the X or Y properties of the two FloatPoints objects are not equal; otherwise, false.
     */
    public static boolean isNotEqual(FloatPoint left, FloatPoint right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    /**
     * Translates a FloatPoint by the negative of a specified size.
     *
     * @param pt The FloatPoint to translate.
     * @param sz A DrawContext that specifies the numbers to subtract from the coordinates of pt.
     * @return The translated FloatPoint.
     */
    public static FloatPoint subtractSize(FloatPoint pt, DrawContext sz) {
        // Same result as minusSize.
        return new FloatPoint(pt.getX() - (float) sz.getWidth(), pt.getY() - (float) sz.getHeight());
    }

    /**
     * Translates a FloatPoint by the negative of a specified size.
     *
     * @param pt The FloatPoint to translate.
     * @param sz The RenderState that specifies the numbers to subtract from the coordinates of the FloatPoint.
     * @return A FloatPoint that is translated in the inverse directions of the given RenderState.
     */
    public static FloatPoint subtractSizeF(FloatPoint pt, RenderState sz) {
        // Same result as minusSizeF.
        return new FloatPoint(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    /**
     * Initializes a new instance of the FloatPoint class with the specified coordinates.
     *
     * @param x The float x-coordinate of the point.
     * @param y The float y-coordinate of the point.
     */
    public FloatPoint(float x, float y) {
        this.point = new Point2D.Float(x, y);
    }

    /**
     * Gets a value indicating whether this FloatPoint is empty.
     *
     * @return True if both X and Y are zero; otherwise, false.
     */
    @Flagged(hasGetter = false)
    public boolean isEmpty() {
        // -0.0 counts as zero here, but NaN does not.
        return getX() == 0 && getY() == 0;
    }

    /**
     * Gets or sets the x-coordinate of this FloatPoint.
     *
     * @return The x-coordinate of this FloatPoint.
     */
    public float getX() {
        return point.x;
    }

    public void setX(float value) {
        point.x = value;
    }

    /**
     * Gets or sets the y-coordinate of this FloatPoint.
     *
     * @return The y-coordinate of this FloatPoint.
     */
    public float getY() {
        return point.y;
    }

    public void setY(float value) {
        point.y = value;
    }

    /**
     * Returns a hash code for this FloatPoint structure.
     *
     * @return An integer that specifies a hash code for this FloatPoint structure.
     */
    @Override
    public int hashCode() {
        // Each coordinate is truncated to int before the XOR, so nearby points collide: (0.2, 0.9)
        // and (0, 0) both give 0. Points equal under == always hash equal, since 0.0 and -0.0 both
        // truncate to 0.
        return (int) getX() ^ (int) getY();
    }

    /**
     * Converts this FloatPoint to a human readable string.
     *
     * @return A string that represents this FloatPoint.
     */
    @Override
    public String toString() {
        // Numbers use InvokeContext's float format. This form has a space after the comma, unlike
        // IntPoint.toString.
        return StringHelper.format("{{X={0}, Y={1}}}", new Object[]{NumberParser.format(getX(), InvokeContext.getFloatFormat()), NumberParser.format(getY(), InvokeContext.getFloatFormat())});
    }

    /**
     * Translates a given FloatPoint by a specified size.
     *
     * @param pt A FloatPoint to be added to the x- and y-coordinates of this structure.
     * @param sz A DrawContext that specifies the numbers to add to the x- and y-coordinates of this structure.
     * @return The translated FloatPoint.
     */
    public static FloatPoint plusSize(FloatPoint pt, DrawContext sz) {
        // Same result as addSize.
        return new FloatPoint(pt.getX() + (float) sz.getWidth(), pt.getY() + (float) sz.getHeight());
    }

    /**
     * Translates a FloatPoint by a given size.
     *
     * @param pt A FloatPoint to be added to the x- and y-coordinates of the FloatPoint.
     * @param sz A RenderState that specifies the numbers to add to the x- and y-coordinates of the FloatPoint.
     * @return A FloatPoint that is the result of the addition operation.
     */
    public static FloatPoint plusSizeF(FloatPoint pt, RenderState sz) {
        return new FloatPoint(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /**
     * Translates a FloatPoint by the negative of a specified size.
     *
     * @param pt A FloatPoint that specifies the point to translate.
     * @param sz A DrawContext that specifies the numbers to subtract from the coordinates of this structure.
     * @return The translated FloatPoint.
     */
    public static FloatPoint minusSize(FloatPoint pt, DrawContext sz) {
        // Same result as subtractSize.
        return new FloatPoint(pt.getX() - (float) sz.getWidth(), pt.getY() - (float) sz.getHeight());
    }

    /**
     * Translates a FloatPoint by the negative of a given size.
     *
     * @param pt A FloatPoint that specifies the point to translate.
     * @param sz The RenderState that specifies the size to subtract from the coordinates of the FloatPoint
     * @return A FloatPoint that is the result of the subtraction operation.
     */
    public static FloatPoint minusSizeF(FloatPoint pt, RenderState sz) {
        return new FloatPoint(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    public void copyTo(FloatPoint pTarget) {
        // Writes into the target's own Point2D.Float, so the target stays a separate object.
        pTarget.setX(getX());
        pTarget.setY(getY());
    }

    public FloatPoint copy() {
        // Gets a new backing object, so the copy is independent of this one.
        FloatPoint retVal = new FloatPoint();
        copyTo(retVal);
        return retVal;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalCoords(FloatPoint pObj) {
        return pObj.getX() == this.getX() && pObj.getY() == this.getY();
    }

    @Override
    public boolean equals(Object pObj) {
        assert pObj != null;
        if (TypeNames.referenceEquals(null, pObj)) {
            return false;
        }
        // The same reference returns true first. A point with a NaN coordinate therefore equals
        // itself only through this check, and a copy of it with the same values does not.
        if (TypeNames.referenceEquals(this, pObj)) {
            return true;
        }

        // Subclasses of FloatPoint are accepted too.
        if (!(pObj instanceof FloatPoint)) {
            return false;
        }

        return equalCoords((FloatPoint) pObj);
    }

    public static boolean areEqual(FloatPoint x, FloatPoint y) {
        return x.equals(y);
    }

    public static FloatPoint wrapFloatPoint(Point2D.Float pFloat) {
        if (pFloat == null) {
            // Null yields a new zero point, not the shared zero, so the result may be changed
            // freely.
            return new FloatPoint(0.0F, 0.0F);
        } else {
            return new FloatPoint(pFloat);
        }
    }

    public static Point2D.Float toAwtFloatPoint(FloatPoint pPoint) {
        if (pPoint == null) {
            return null;
        } else {
            // Returns the backing object itself, so changes to it show in this FloatPoint. Null
            // maps to null, unlike in wrapFloatPoint.
            return pPoint.point;
        }
    }

    public IntPoint toIntPoint() {
        // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and out-of-range
        // values clamp to the int limits.
        return new IntPoint((int) this.getX(), (int) this.getY());
    }

    public IntPoint toRoundedIntPoint() {
        // Math.round on a float returns an int and breaks ties toward positive infinity: 2.5 gives
        // 3 and -2.5 gives -2.
        return new IntPoint(Math.round(this.getX()), Math.round(this.getY()));
    }

    public static FloatPoint fromIntPoint(IntPoint pObject) {
        // Coordinates above 2^24 in magnitude lose precision: 16777217 becomes 16777216.
        return new FloatPoint(pObject.getX(), pObject.getY());
    }

    public static FloatPoint[] fromIntPoints(IntPoint[] pObject) {
        if (pObject == null) {
            return null;
        }
        // Empty input yields a new empty array and null input yields null. A null element throws
        // NullPointerException inside fromIntPoint.
        if (pObject.length == 0) {
            return new FloatPoint[0];
        }
        FloatPoint[] result = new FloatPoint[pObject.length];
        for (int i = 0; i < pObject.length; i++) {
            result[i] = fromIntPoint(pObject[i]);
        }
        return result;
    }
    @Override
    public Object Clone() {
        return copy();
    }
    @Override
    public void CloneTo(Object pOther) {
        // Throws ClassCastException unless pOther is a FloatPoint.
        copyTo((FloatPoint) pOther);
    }
}
