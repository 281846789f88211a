/*
 * Models a mutable axis-aligned float rectangle kept in a Rectangle2D.Float, with left, top, right
 * and bottom derived from x, y, width and height. Static helpers build rectangles from corners,
 * inflate copies, and compute intersections and unions. The instance forms inflate and
 * intersectWith change this rectangle, intersectWith by working on copies and writing the result
 * back through copyTo. Edge handling differs: contains treats the right and bottom edges as
 * outside, while containsRect and intersects count touching edges. getBounds and toAwt expose the
 * live backing rectangle.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

@MarkerAttribute
public class FloatRectangle extends TypedBase
{
    /**
     * Backing storage; every getter and setter reads or writes its public fields directly.
     */
    private Rectangle2D.Float bounds;
    public static FloatRectangle Empty;
    
    public FloatRectangle()
    {
        this.bounds = new Rectangle2D.Float();
    }
    
    /**
     * Returns the field itself, not a copy, so writes through it change this rectangle.
     */
    Rectangle2D.Float getBounds() {
        return this.bounds;
    }
    
    public static FloatRectangle ofCorners(final float left, final float top, final float right, final float bottom) {
        // Width and height are right - left and bottom - top: corners (10, 20, 30, 50) give x 10,
        // y 20, width 20, height 30; right < left yields a negative width.
        return new FloatRectangle(left, top, right - left, bottom - top);
    }
    
    public static FloatRectangle inflated(final FloatRectangle floatRectangle, final float dx, final float dy) {
        // Inflates a new rectangle, so the argument is left unchanged.
        final FloatRectangle floatRectangle2 = new FloatRectangle(floatRectangle.getX(), floatRectangle.getY(), floatRectangle.getWidth(), floatRectangle.getHeight());
        floatRectangle2.inflate(dx, dy);
        return floatRectangle2;
    }
    
    public void inflate(final float dx, final float dy) {
        this.inflateBy(new FloatDimension(dx, dy));
    }
    
    public void inflateBy(final FloatDimension floatDimension) {
        // Moves the origin out by the delta and grows each side by twice it, so the centre stays
        // put: (10, 10, 20, 20) inflated by 2 x 3 becomes (8, 7, 24, 26); negative deltas shrink
        // it.
        this.bounds.x -= floatDimension.getWidth();
        this.bounds.y -= floatDimension.getHeight();
        this.bounds.width += floatDimension.getWidth() * 2.0f;
        this.bounds.height += floatDimension.getHeight() * 2.0f;
    }
    
    public static FloatRectangle intersect(final FloatRectangle floatRectangle, final FloatRectangle floatRectangle2) {
        // Rectangles that only touch still pass intersects, so (0, 0, 10, 10) and (10, 0, 5, 10)
        // give (10, 0, 0, 10), a zero-width result rather than a new empty one.
        if (!floatRectangle.intersects(floatRectangle2.copy())) {
            // A new empty rectangle, so callers may modify the result.
            return new FloatRectangle();
        }
        // The overlap runs from the larger left and top to the smaller right and bottom: (0, 0,
        // 10, 10) with (5, 5, 10, 10) gives corners (5, 5, 10, 10), which is (5, 5, 5, 5).
        return ofCorners(Math.max(floatRectangle.getLeft(), floatRectangle2.getLeft()), Math.max(floatRectangle.getTop(), floatRectangle2.getTop()), Math.min(floatRectangle.getRight(), floatRectangle2.getRight()), Math.min(floatRectangle.getBottom(), floatRectangle2.getBottom()));
    }
    
    public void intersectWith(final FloatRectangle floatRectangle) {
        // Both inputs are copied before intersecting and the result is written into this, so x, y,
        // width and height all change together.
        intersect(this.copy(), floatRectangle.copy()).copyTo(this);
    }
    
    public static FloatRectangle union(final FloatRectangle floatRectangle, final FloatRectangle floatRectangle2) {
        // Bounding box of both with no empty check, so a union with (0, 0, 0, 0) still stretches
        // the result out to the origin.
        return ofCorners(Math.min(floatRectangle.getLeft(), floatRectangle2.getLeft()), Math.min(floatRectangle.getTop(), floatRectangle2.getTop()), Math.max(floatRectangle.getRight(), floatRectangle2.getRight()), Math.max(floatRectangle.getBottom(), floatRectangle2.getBottom()));
    }
    
    public static boolean sameBounds(final FloatRectangle floatRectangle, final FloatRectangle floatRectangle2) {
        return floatRectangle.getX() == floatRectangle2.getX() && floatRectangle.getY() == floatRectangle2.getY() && floatRectangle.getWidth() == floatRectangle2.getWidth() && floatRectangle.getHeight() == floatRectangle2.getHeight();
    }
    
    public static boolean differs(final FloatRectangle floatRectangle, final FloatRectangle floatRectangle2) {
        return !sameBounds(floatRectangle, floatRectangle2);
    }
    
    public static FloatRectangle fromIntRectangle(final IntRectangle intRectangle) {
        // Int fields widen to float; values above 16,777,216 in magnitude can lose precision.
        return new FloatRectangle(intRectangle.getX(), intRectangle.getY(), intRectangle.getWidth(), intRectangle.getHeight());
    }
    
    public FloatRectangle(final FloatPoint floatPoint, final FloatDimension floatDimension) {
        this.bounds = new Rectangle2D.Float(floatPoint.getX(), floatPoint.getY(), floatDimension.getWidth(), floatDimension.getHeight());
    }
    
    public FloatRectangle(final float x, final float y, final float width, final float height) {
        this.bounds = new Rectangle2D.Float(x, y, width, height);
    }
    
    public FloatRectangle(final RectangularShape rectangularShape) {
        // The shape's double coordinates are narrowed to float here.
        this.bounds = new Rectangle2D.Float((float)rectangularShape.getX(), (float)rectangularShape.getY(), (float)rectangularShape.getWidth(), (float)rectangularShape.getHeight());
    }
    
    public float getBottom() {
        return this.getY() + this.getHeight();
    }
    
    public float getHeight() {
        return this.bounds.height;
    }
    
    public void setHeight(final float height) {
        this.bounds.height = height;
    }
    
    public boolean isEmpty() {
        // Any side <= 0 counts as empty, so the negative width that ofCorners gives when right <
        // left is empty too.
        return this.getWidth() <= 0.0f || this.getHeight() <= 0.0f;
    }
    
    public float getLeft() {
        return this.getX();
    }
    
    public FloatPoint getLocation() {
        return new FloatPoint(this.getX(), this.getY());
    }
    
    public float getRight() {
        return this.getX() + this.getWidth();
    }
    
    public FloatDimension getSize() {
        return new FloatDimension(this.getWidth(), this.getHeight());
    }
    
    public void setSize(final FloatDimension floatDimension) {
        this.setWidth(floatDimension.getWidth());
        this.setHeight(floatDimension.getHeight());
    }
    
    public float getTop() {
        return this.getY();
    }
    
    public float getWidth() {
        return this.bounds.width;
    }
    
    public void setWidth(final float width) {
        this.bounds.width = width;
    }
    
    public float getX() {
        return this.bounds.x;
    }
    
    public void setX(final float x) {
        this.bounds.x = x;
    }
    
    public float getY() {
        return this.bounds.y;
    }
    
    public void setY(final float y) {
        this.bounds.y = y;
    }
    
    public boolean contains(final float x, final float y) {
        // Half-open test: (0, 0, 10, 10) contains (0, 0) and (9.9, 5) but not (10, 5).
        return x >= this.getLeft() && x < this.getRight() && y >= this.getTop() && y < this.getBottom();
    }
    
    public boolean containsPoint(final FloatPoint floatPoint) {
        return this.contains(floatPoint.getX(), floatPoint.getY());
    }
    
    public boolean containsRect(final FloatRectangle floatRectangle) {
        // Closed test on every side, so a rectangle contains itself and any rectangle that shares
        // its edges from inside.
        return this.getX() <= floatRectangle.getX() && floatRectangle.getRight() <= this.getRight() && this.getY() <= floatRectangle.getY() && floatRectangle.getBottom() <= this.getBottom();
    }
    
    @Override
    public int hashCode() {
        // The four fields are summed before truncation: (0.4, 0.4, 0.4, 0.4) sums to 1.6 and
        // hashes to 1; equal rectangles hash alike because equals compares the exact fields.
        return (int)(this.getX() + this.getY() + this.getWidth() + this.getHeight());
    }
    
    public boolean intersects(final FloatRectangle floatRectangle) {
        // Strict comparisons mean rectangles that share only an edge or a corner count as
        // intersecting.
        return !(this.getLeft() > floatRectangle.getRight()) && !(this.getRight() < floatRectangle.getLeft()) && !(this.getTop() > floatRectangle.getBottom()) && !(this.getBottom() < floatRectangle.getTop());
    }
    
    private static String formatFloat(final float value) {
        return FloatUtils.toString(value);
    }
    
    @Override
    public String toString() {
        return "{X=" + formatFloat(this.getX()) + ",Y=" + formatFloat(this.getY()) + ",Width=" + formatFloat(this.getWidth()) + ",Height=" + formatFloat(this.getHeight()) + "}";
    }
    
    public void copyTo(final FloatRectangle floatRectangle) {
        floatRectangle.setX(this.getX());
        floatRectangle.setY(this.getY());
        floatRectangle.setWidth(this.getWidth());
        floatRectangle.setHeight(this.getHeight());
    }
    
    public FloatRectangle copy() {
        final FloatRectangle floatRectangle = new FloatRectangle();
        this.copyTo(floatRectangle);
        return floatRectangle;
    }
    
    private boolean hasSameBounds(final FloatRectangle floatRectangle) {
        return floatRectangle.getX() == this.getX() && floatRectangle.getY() == this.getY() && floatRectangle.getWidth() == this.getWidth() && floatRectangle.getHeight() == this.getHeight();
    }
    
    @Override
    public boolean equals(final Object o) {
        assert o != null;
        // Past the areSame checks, equality is an exact float comparison of all four fields.
        return !DelegateUtils.areSame(null, o) && (DelegateUtils.areSame(this, o) || o instanceof FloatRectangle && this.hasSameBounds((FloatRectangle)o));
    }
    
    public static Rectangle2D.Float toAwt(final FloatRectangle floatRectangle) {
        // A null argument maps to null; otherwise the live backing rectangle is returned, as with
        // getBounds.
        if (floatRectangle == null) {
            return null;
        }
        return floatRectangle.getBounds();
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(final Object o) {
        // Throws ClassCastException unless o is a FloatRectangle.
        this.copyTo((FloatRectangle)o);
    }
    
    static {
        FloatRectangle.Empty = new FloatRectangle();
    }
}
