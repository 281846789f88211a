package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.engine.toolkit.system.reflection.Container;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * Specifies a rectangle of float values.
 */
@CalendarMarker
public class FloatRectangle extends Container {
	/**
	 * Starts as 0,0,0,0. All accessors go straight to this Rectangle2D.Float.
	 */
	private Rectangle2D.Float rect = new Rectangle2D.Float();

	/**
	 * A shared mutable instance, which intersect() returns directly. Callers that change a result
	 * must copy it first.
	 */
	public static FloatRectangle Empty = new FloatRectangle();

	/**
	 * Initializes a new empty instance of the {@link FloatRectangle} class.
	 */
	public FloatRectangle() {
	}

	/* package */ Rectangle2D.Float getRect() {
		// Returns the backing object itself, not a copy.
		return rect;
	}

	/**
	 * Creates a Rectangle class with the specified edges of the rectangle.
	 */
	public static FloatRectangle fromLTRB(float left, float top, float right, float bottom) {
		// For example, fromLTRB(1, 2, 4, 8) gives x=1, y=2, width=3, height=6.
		return new FloatRectangle(left, top, right - left, bottom - top);
	}

	/**
	 * Returns a copy of rect inflated by the specified amounts; rect itself is not changed.
	 *
	 * @param rect The rectangle to copy.
	 * @param x    The amount to inflate horizontally.
	 * @param y    The amount to inflate vertically.
	 * @return The inflated copy.
	 */
	public static FloatRectangle inflatedCopy(FloatRectangle rect, float x, float y) {
		// A fresh rectangle is built first so that inflate() never touches the argument.
		FloatRectangle r = new FloatRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		r.inflate(x, y);
		return r;
	}

	/**
	 * Changes the location and size of the rectangle by the specified amounts.
	 */
	public void inflate(float x, float y) {
		this.inflateBy(new FloatSize(x, y));
	}

	/**
	 * Inflates this rectangle by the specified sizes.
	 */
	public void inflateBy(FloatSize size) {
		// Each side moves out by the given amount. (10,10,20,20) inflated by (2,3) becomes
		// (8,7,24,26). Negative amounts shrink the rectangle and can drive the width below zero.
		this.rect.x -= size.getWidth();
		this.rect.y -= size.getHeight();
		this.rect.width += (size.getWidth() * 2);
		this.rect.height += (size.getHeight() * 2);
	}

	/**
	 * Returns a Rectangle structure that represents the intersection of two rectangles. 
	 * If there is no intersection, an empty Rectangle is returned.
	 *
	 * @param a A rectangle to intersect.
	 * @param b A rectangle to intersect.
	 * @return A Rectangle that represents the intersection of a and b.
	 */
	public static FloatRectangle intersect(FloatRectangle a, FloatRectangle b) {
		// intersects() is inclusive, so edge contact yields a zero-width or zero-height result
		// rather than an empty rectangle.
		if (!a.intersects(b.copy()))
			return new FloatRectangle();

		// For example, (0,0,4,4) and (2,1,4,4) give fromLTRB(2,1,4,4), which is (2,1,2,3).
		return fromLTRB(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()),
				Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));
	}

	/**
	 * Replaces this rectangle with its intersection with r.
	 *
	 * @param r The rectangle to intersect with.
	 */
	public void intersectWith(FloatRectangle r) {
		// Works on copies so that r stays unchanged, even when r is this.
		FloatRectangle source = r.copy();
		FloatRectangle bounds = this.copy();

		FloatRectangle result = intersect(bounds, source);
		result.copyTo(this);
	}

	/**
	 * Returns a Rectangle structure that represents the union of two rectangles.
	 *
	 * @param a A rectangle to union.
	 * @param b A rectangle to union.
	 * @return A Rectangle that bounds the union of a and b.
	 */
	public static FloatRectangle union(FloatRectangle a, FloatRectangle b) {
		// Empty rectangles are not skipped. union((5,5,2,2), Empty) stretches to the origin and
		// gives (0,0,7,7).
		return fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()),
				Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
	}

	/**
	 * Checks if two rectangle has same bounds.
	 *
	 * @param one The first rectangle.
	 * @param two The second rectangle.
	 * @return Whether two rectangles has same bounds or not.
	 */
	public static boolean sameBounds(FloatRectangle one, FloatRectangle two) {
		// Exact float comparison, so a NaN field never matches, even against itself.
		return one.getX() == two.getX() && one.getY() == two.getY() &&
				one.getWidth() == two.getWidth() && one.getHeight() == two.getHeight();
	}

	/**
	 * Checks if two rectangle differs by any value.
	 *
	 * @param one The first rectangle.
	 * @param two The second rectangle.
	 * @return True is the one rectangle is different from the second, otherwise false.
	 */
	public static boolean differs(FloatRectangle one, FloatRectangle two) {
		// Java's != is the exact negation of ==, even for NaN, so this always equals
		// !sameBounds(one, two).
		return one.getX() != two.getX() || one.getY() != two.getY() ||
				one.getWidth() != two.getWidth() || one.getHeight() != two.getHeight();
	}

	/**
	 * Converts specified IntRectangle to FloatRectangle.
	 *
	 * @param rect The rectangle.
	 * @return The converted rectangle .
	 */
	public static FloatRectangle fromIntRect(IntRectangle rect) {
		// Ints above 2^24 lose precision as floats, e.g. 16777217 becomes 16777216.
		return new FloatRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	/**
	 * Initializes a new instance of the {@link FloatRectangle} class with the specified location and size.
	 *
	 * @param location The location.
	 * @param size     The size.
	 */
	public FloatRectangle(FloatPoint location, FloatSize size) {
		rect = new Rectangle2D.Float(location.getX(), location.getY(), size.getWidth(), size.getHeight());
	}

	/**
	 * Initializes a new instance of the {@link FloatRectangle} structure with the specified location and size.
	 *
	 * @param x      The x-coordinate of the FloatRectangle.
	 * @param y      The y-coordinate of the FloatRectangle.
	 * @param width  The width of the FloatRectangle.
	 * @param height The height of the FloatRectangle.
	 */
	public FloatRectangle(float x, float y, float width, float height) {
		rect = new Rectangle2D.Float(x, y, width, height);
	}

	/**
	 * The double coordinates of the shape are narrowed to float.
	 */
	public FloatRectangle(RectangularShape s) {
		rect = new Rectangle2D.Float((float) s.getX(), (float) s.getY(), (float) s.getWidth(), (float) s.getHeight());
	}

	/**
	 * Gets the y-coordinate that is the sum of the {@link #getY()} and {@link #getHeight()}} property values of this {@link FloatRectangle}.
	 *
	 * @return The y- coordinate that is the sum of Y and Height of this FloatRectangle
	 */
	public float getBottom() {
		return getY() + getHeight();
	}

	/**
	 * Gets or sets the height of the rectangle.
	 */
	public float getHeight() {
		return rect.height;

	}

	public void setHeight(float value) {
		rect.height = value;
	}

	/**
	 * Tests whether {@link #getWidth()} or {@link #getHeight()} property of this {@link FloatRectangle} has value of zero or less.
	 *
	 * @return This property returns true if the {@link #getWidth()} or {@link #getHeight()} property of this FloatRectangle has a value of zero or less; otherwise, false.
	 */
	public boolean isEmpty() {
		// Only the size matters, the position is ignored. A NaN width or height does not count as
		// empty, because NaN <= 0 is false.
		return getWidth() <= 0 || getHeight() <= 0;
	}

	/**
	 * Gets the x-coordinate of the left edge of of the rectangle.
	 */
	public float getLeft() {
		return getX();
	}

	/**
	 * Gets a Point that represents the upper-left corner of the rectangular region specified by this {@link FloatRectangle}.
	 *
	 * @return The {@link FloatPoint} that represents the upper-left corner of this {@link FloatRectangle}.
	 */
	public FloatPoint getLocation() {
		return new FloatPoint(getX(), getY());
	}

	/**
	 * Moves the rectangle and keeps its width and height.
	 */
	public void setLocation(FloatPoint value) {
		setX(value.getX());
		setY(value.getY());
	}

	/**
	 * Gets the x-coordinate that is the sum of {@link #getX()} and {@link #getWidth()} property values of this {@link FloatRectangle}.
	 *
	 * @return The x-coordinate that is the sum of X and Width of this FloatRectangle
	 */
	public float getRight() {
		return getX() + getWidth();
	}

	/**
	 * Gets the size of this FloatRectangle.
	 */
	public FloatSize getSize() {
		return new FloatSize(getWidth(), getHeight());
	}

	/**
	 * Gets the y-coordinate of the top edge of this rectangle.
	 */
	public float getTop() {
		return getY();
	}

	/**
	 * Gets or sets the width of the rectangle.
	 */
	public float getWidth() {
		return rect.width;
	}

	public void setWidth(float value) {
		rect.width = value;
	}

	/**
	 * Gets or sets the x-coordinate of the upper-left corner of the rectangle.
	 */
	public float getX() {
		return rect.x;
	}

	public void setX(float value) {
		rect.x = value;
	}

	/**
	 * Gets or sets the y-coordinate of the upper-left corner of the rectangle.
	 */
	public float getY() {
		return rect.y;
	}

	public void setY(float value) {
		rect.y = value;
	}

	/**
	 * Determines if the specified point is contained within this {@link FloatRectangle} structure.
	 *
	 * @param x The x-coordinate of the point to test.
	 * @param y The y-coordinate of the point to test.
	 * @return This Method returns true if the point defined by x and y is contained  within the rectangle defined by this {@link FloatRectangle} ; otherwise false
	 */
	public boolean contains(float x, float y) {
		// Half-open like IntRectangle.contains(): points on the right or bottom edge are outside.
		return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
	}

	/**
	 * Determines if the specified rectangle is contained within this {@link FloatRectangle}.
	 *
	 * @param rect A rectangle to test.
	 * @return This Method returns true if rectangle is contained within this rectangle.
	 */
	public boolean containsRect(FloatRectangle rect) {
		// Inclusive on all sides, so a rectangle contains itself and any rectangle lying along its
		// edges.
		return this.getX() <= rect.getX() &&
				rect.getRight() <= this.getRight() &&
				this.getY() <= rect.getY() &&
				rect.getBottom() <= this.getBottom();
	}

	@Override
	public int hashCode() {
		// The sum is truncated to int, e.g. (0.4, 0.4, 0, 0) hashes to 0 like Empty. Equal
		// rectangles always hash alike.
		return (int) (getX() + getY() + getWidth() + getHeight());
	}

	/**
	 * Determines if this rectangle overlaps with another rectangle.
	 *
	 * @param rect Another rectangle.
	 * @return true if rect overlaps this rectangle; otherwise false.
	 */
	public boolean overlaps(FloatRectangle rect) {
		// Shared edges do not count as overlap here, unlike intersects().
		return !(getLeft() >= rect.getRight() || getRight() <= rect.getLeft() ||
				getTop() >= rect.getBottom() || getBottom() <= rect.getTop());
	}

	/**
	 * Determines if this rectangle intersects with rect.
	 *
	 * @param rect A rectangle to test.
	 * @return This method returns true if there is any intersection, otherwise false.
	 */
	public boolean intersects(FloatRectangle rect) {
		// Inclusive: touching edges count. This differs from IntRectangle.intersects(), which
		// tests containment.
		return !(getLeft() > rect.getRight() || getRight() < rect.getLeft() ||
				getTop() > rect.getBottom() || getBottom() < rect.getTop());
	}

	private boolean sameAs(FloatRectangle rect) {
		return rect.getX() == this.getX() &&
				rect.getY() == this.getY() &&
				rect.getWidth() == this.getWidth() &&
				rect.getHeight() == this.getHeight();
	}

	private static String formatFloat(float val) {
		return SingleUtils.toInvariantString(val);
	}

	/**
	 * Returns the coordinates of the rectangle.
	 */
	@Override
	public String toString() {

		// Builds the same {X=..,Y=..,Width=..,Height=..} shape as IntRectangle, with each float
		// formatted through formatFloat().
		return "{X=" + formatFloat(getX())
				+ ",Y=" + formatFloat(getY())
				+ ",Width=" + formatFloat(getWidth())
				+ ",Height=" + formatFloat(getHeight()) + "}";
	}

	/**
	 * Copy structure's values
	 *
	 * @param rectangle Target structure
	 */
	public void copyTo(FloatRectangle rectangle) {
		// Updates the target's existing Rectangle2D.Float in place.
		rectangle.setX(getX());
		rectangle.setY(getY());
		rectangle.setWidth(getWidth());
		rectangle.setHeight(getHeight());
	}

	public FloatRectangle copy() {
		FloatRectangle copy = new FloatRectangle();
		this.copyTo(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public boolean equals(Object obj) {
		// Only active with assertions enabled, where a null argument raises AssertionError instead
		// of returning false.
		assert (obj != null);

		/* checking if obj is null */
		if (ObjectUtils.referenceEquals(null, obj))
			return false;

		if (ObjectUtils.referenceEquals(this, obj))
			return true;

		// An IntRectangle with the same values is not equal.
		if (!(obj instanceof FloatRectangle))
			return false;

		return sameAs((FloatRectangle) obj);
	}

	/**
	 * Hands out the backing object itself, so changes to it alter this rectangle.
	 */
	public static Rectangle2D.Float unwrap(FloatRectangle r) {
		if (r == null)
			return null;

		return r.getRect();
	}
}
