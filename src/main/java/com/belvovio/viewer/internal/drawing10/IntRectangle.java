package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.engine.toolkit.system.arrays.StringHelper;
import com.belvovio.viewer.internal.core.engine.toolkit.system.reflection.Container;

import java.awt.Rectangle;

/**
 * Specifies a rectangle of integers
 */
@CalendarMarker
public class IntRectangle extends Container {
	/**
	 * Starts as 0,0,0,0. Every getter and setter reads or writes this Rectangle directly, so
	 * whoever holds it sees the same state.
	 */
	private Rectangle rect = new Rectangle();

	/**
	 * An empty rectangle.
	 */
	public static IntRectangle Empty = new IntRectangle();

	/**
	 * Initializes a new empty instance of the {@link IntRectangle} class.
	 */
	public IntRectangle() {
		// do nothing
	}

	/**
	 * Keeps the given Rectangle itself instead of copying it, so later setters on this object
	 * change the caller's Rectangle too.
	 */
	public IntRectangle(Rectangle rectangle) {
		rect = rectangle;
	}

	/**
	 * Creates a rectangle with the specified edges.
	 * 
	 * @param left
	 *            The x- coordinate of the upper- left corner of the rectangle to
	 *            create.
	 * @param top
	 *            The y- coordinate of the upper- left corner of the rectangle to
	 *            create.
	 * @param right
	 *            The x- coordinate of the lower- right corner of the rectangle to
	 *            create.
	 * @param bottom
	 *            The y- coordinate of the lower- right corner of the rectangle to
	 *            create.
	 * @return IntRectangle
	 */
	public static IntRectangle ofBounds(int left, int top, int right, int bottom) {
		// Edges become width and height, e.g. ofBounds(10, 20, 30, 50) gives x=10, y=20, width=20,
		// height=30. If right is less than left, the width is negative.
		return new IntRectangle(left, top, right - left, bottom - top);
	}

	/**
	 * Returns a Rectangle structure that represents the intersection of two
	 * rectangles. If there is no intersection, an empty Rectangle is returned.
	 * 
	 * @param a
	 *            A rectangle to intersect.
	 * @param b
	 *            A rectangle to intersect.
	 * @return A Rectangle that represents the intersection of a and b.
	 */
	public static IntRectangle intersect(IntRectangle a, IntRectangle b) {
		// touches() treats shared edges as contact, so rectangles that only meet at an edge give a
		// zero-size result instead of Empty. For example, (0,0,10,10) and (10,0,5,5) give
		// (10,0,0,5).
		if (!a.touches(b.copy()))
			return new IntRectangle();

		// The overlap is taken from the inner edges, e.g. (0,0,10,10) and (5,5,10,10) give
		// (5,5,5,5).
		return ofBounds(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()),
				Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));
	}

	/**
	 * Replaces this rectangle with its intersection with r.
	 * 
	 * @param r
	 *            The rectangle to intersect with.
	 */
	public void intersectWith(IntRectangle r) {
		// Both inputs are copied before intersecting, so r is never altered. It also stays correct
		// when r is this.
		IntRectangle source = r.copy();
		IntRectangle bounds = this.copy();

		IntRectangle result = intersect(bounds, source);
		// The result is written field by field into this rectangle's own Rectangle. Any Rectangle
		// it wraps sees the result, and the shared Empty is never kept.
		result.copyTo(this);
	}

	/**
	 * Converts specified FloatRectangle to IntRectangle rounding values to even.
	 * 
	 * @param rectangle
	 *            The rectangle.
	 * @return IntRectangle
	 */
	public static IntRectangle fromRoundedFloatRect(FloatRectangle rectangle) {
		// Each field is rounded on its own, so the right edge is x + width after rounding, not the
		// rounded float right edge.
		int left = (int) MathHelper.roundToEven(rectangle.getX());
		int top = (int) MathHelper.roundToEven(rectangle.getY());
		int width = (int) MathHelper.roundToEven(rectangle.getWidth());
		int height = (int) MathHelper.roundToEven(rectangle.getHeight());

		return new IntRectangle(left, top, width, height);
	}

	/**
	 * Converts specified FloatRectangle to IntRectangle.
	 * 
	 * @param rectangle
	 *            The rectangle.
	 * @return IntRectangle
	 */
	public static IntRectangle fromFloatRect(FloatRectangle rectangle) {
		// Casting truncates toward zero, e.g. 2.9 becomes 2 and -1.7 becomes -1. The width is not
		// widened to cover the fractional right edge.
		int left = (int) rectangle.getX();
		int top = (int) rectangle.getY();
		int width = (int) rectangle.getWidth();
		int height = (int) rectangle.getHeight();

		return new IntRectangle(left, top, width, height);
	}

	/**
	 * Checks if two rectangle represents the same bounds.
	 * 
	 * @return boolean
	 */
	public static boolean hasSameBounds(IntRectangle one, IntRectangle two) {
		// Compares the same four values as equals(), but through the point and size forms.
		return IntPoint.equal(one.getLocation(), two.getLocation()) && IntSize.areEqual(one.getSize(), two.getSize());
	}

	/**
	 * Initializes a new instance of the {@link IntRectangle} class with the
	 * specified location and size.
	 * 
	 * @param location
	 *            The location.
	 * @param size
	 *            The size.
	 */
	public IntRectangle(IntPoint location, IntSize size) {
		// Location and size are read once, so later changes to those objects do not affect this
		// rectangle.
		rect = new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
	}

	/**
	 * Initializes a new instance of the {@link IntRectangle} structure with the
	 * specified location and size.
	 * 
	 * @param x
	 *            The x-coordinate of the IntRectangle.
	 * @param y
	 *            The y-coordinate of the IntRectangle.
	 * @param width
	 *            The width of the IntRectangle.
	 * @param height
	 *            The height of the IntRectangle.
	 */
	public IntRectangle(int x, int y, int width, int height) {
		rect = new Rectangle(x, y, width, height);
	}

	/**
	 * Gets the y-coordinate that is the sum of the {@link #getY()} and {@link #getHeight()} property values of this {@link IntRectangle}.
     *
	 * @return The y- coordinate that is the sum of Y and Height of this IntRectangle.
	 */
	public int getBottom() {
		// A plain int sum, which wraps around on overflow for extreme coordinates.
		return getY() + getHeight();
	}

	/**
	 * Gets or sets the height of the rectangle.
	 */
	public int getHeight() {
		return rect.height;

	}

	/**
	 * No validation is done, so negative heights are stored as given.
	 */
	public void setHeight(int value) {
		rect.height = value;
	}

	/**
	 * Tests whether all numeric properties of this {@link IntRectangle} have values
	 * of zero.
	 * 
	 * @return This property returns true if the {@link #getWidth()},
	 *         {@link #getHeight()}, {@link #getX()}, and {@link #getY()} properties of this
	 *         {@link IntRectangle} all have values of zero; otherwise, false.
	 */
	public boolean isEmpty() {
		// Empty here means all four fields are zero. (5,5,0,0) is not empty, unlike
		// FloatRectangle.isEmpty(), which looks only at size.
		return getX() == 0 && getY() == 0 && getWidth() == 0 && getHeight() == 0;
	}

	/**
	 * Gets the x-coordinate of the left edge of of the rectangle.
	 */
	public int getLeft() {
		return getX();
	}

	/**
	 * Gets a Point that represents the upper-left corner of the rectangular region
	 * specified by this {@link IntRectangle}.
	 * 
	 * @return The {@link IntPoint} that represents the upper-left corner of this
	 *         {@link IntRectangle}.
	 */
	public IntPoint getLocation() {
		return new IntPoint(getX(), getY());
	}

	/**
	 * Gets the x-coordinate that is the sum of {@link #getX()} and
	 * {@link #getWidth()} property values of this {@link IntRectangle}.
	 * 
	 * @return The x-coordinate that is the sum of X and Width of this
	 *         {@link IntRectangle}.
	 */
	public int getRight() {
		return getX() + getWidth();
	}

	/**
	 * Gets the size of this IntRectangle.
	 */
	public IntSize getSize() {
		return new IntSize(getWidth(), getHeight());
	}

	/**
	 * Gets the y-coordinate of the top edge of this rectangle.
	 */
	public int getTop() {
		return getY();
	}

	/**
	 * Gets or sets the width of the rectangle.
	 */
	public int getWidth() {
		return rect.width;
	}

	public void setWidth(int value) {
		rect.width = value;
	}

	/**
	 * Gets or sets the x-coordinate of the upper-left corner of the rectangle.
	 */
	public int getX() {
		return rect.x;
	}

	public void setX(int value) {
		rect.x = value;
	}

	/**
	 * Gets or sets the y-coordinate of the upper-left corner of the rectangle.
	 */
	public int getY() {
		return rect.y;
	}

	public void setY(int value) {
		rect.y = value;
	}

	/**
	 * Determines if the specified point is contained within this IntRectangle
	 * structure.
	 * 
	 * @param x
	 *            The x-coordinate of the point to test.
	 * @param y
	 *            The y-coordinate of the point to test.
	 * @return This method returns true if the point defined by x and y is contained
	 *         within the rectangle defined by this IntRectangle ; otherwise false.
	 */
	public boolean contains(int x, int y) {
		// The test is half-open: the left and top edges are inside, the right and bottom edges are
		// not. So (0,0,10,10) contains (0,0) but not (10,5).
		return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
	}

	/** Determines if the intersection of this rectangle and rect equals rect. */
	public boolean intersects(IntRectangle rect) {
		// The result is true only when rect lies entirely within this one. With this (0,0,10,10),
		// rect (2,2,3,3) gives true, but rect (5,5,10,10) gives false although the two overlap.
		return areEqual(rect, intersect(this.copy(), rect.copy()));
	}

	@Override
	public int hashCode() {
		// + binds tighter than ^, so this is (height + width) ^ (x + y). Equal rectangles always
		// get equal hashes.
		return getHeight() + getWidth() ^ getX() + getY();
	}

	/**
	 * Determines if this rectangle overlaps with another {@link IntRectangle}.
	 * 
	 * @param rect
	 *            Another rectangle
	 * @return This method returns true, if this rectangle overlaps with another
	 *         {@link IntRectangle}; otherwise false.
	 */
	public boolean overlaps(IntRectangle rect) {
		// Strict comparisons, so rectangles that only share an edge do not overlap. Compare
		// touches().
		return getLeft() < rect.getRight() && getRight() > rect.getLeft() &&
				getTop() < rect.getBottom() && getBottom() > rect.getTop();
	}

	/**
	 * Determines if this rectangle touches or overlaps with another
	 * {@link IntRectangle}.
	 * 
	 * @param rect
	 *            Another rectangle
	 * @return This method returns true, if this rectangle touches or overlaps with
	 *         another {@link IntRectangle}; otherwise false.
	 */
	private boolean touches(IntRectangle rect) {
		// Inclusive comparisons, so shared edges and corners count as contact.
		return getLeft() <= rect.getRight() && getRight() >= rect.getLeft() &&
				getTop() <= rect.getBottom() && getBottom() >= rect.getTop();
	}

	/**
	 * Adjusts the location of this {@link IntRectangle} by the specified amount.
	 * 
	 * @param offsetX
	 *            The X coordinate
	 * @param offsetY
	 *            The Y coordinate
	 */
	public void offset(int offsetX, int offsetY) {
		// Moves the location only; width and height are unchanged.
		rect.x += offsetX;
		rect.y += offsetY;
	}

	/**
	 * Adjusts the location of this {@link IntRectangle} by the specified amount.
	 * 
	 * @param offsetPoint
	 *            The amount to offset the location.
	 */
	public void offsetByPoint(IntPoint offsetPoint) {
		rect.x += offsetPoint.getX();
		rect.y += offsetPoint.getY();
	}

	/**
	 * Returns the coordinates of the rectangle.
	 */
	@Override
	public String toString() {
		// Doubled braces give literal braces, so the text reads like {X=1,Y=2,Width=3,Height=4}.
		return StringHelper.format("{{X={0},Y={1},Width={2},Height={3}}}",
				new Object[]{getX(), getY(), getWidth(), getHeight()});
	}

	/**
	 * Copy structure's values
	 * 
	 * @param rectangle
	 *            Target structure
	 */
	public void copyTo(IntRectangle rectangle) {
		// Writes into the target's existing Rectangle instead of replacing it, so a Rectangle
		// wrapped by the target is updated in place.
		rectangle.setX(getX());
		rectangle.setY(getY());
		rectangle.setWidth(getWidth());
		rectangle.setHeight(getHeight());
	}

	/**
	 * The copy owns a fresh Rectangle, so changing it never affects this object.
	 */
	public IntRectangle copy() {
		IntRectangle copy = new IntRectangle();
		this.copyTo(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	/**
	 * Both clone forms return the same independent copy.
	 */
	@Override
	public Object Clone() {
		return this.copy();
	}

	private boolean sameAs(IntRectangle rectangle) {
		return rectangle.getX() == this.getX() &&
				rectangle.getY() == this.getY() &&
				rectangle.getWidth() == this.getWidth() &&
				rectangle.getHeight() == this.getHeight();
	}

	@Override
	public boolean equals(Object obj) {
		// The assert only runs with assertions enabled. In that case a null argument throws
		// AssertionError before the null check below.
		assert (obj != null);

		/* checking if obj is null */
		if (ObjectUtils.referenceEquals(null, obj))
			return false;

		if (ObjectUtils.referenceEquals(this, obj))
			return true;

		// Only IntRectangle matches, so a FloatRectangle with the same values is never equal.
		if (!(obj instanceof IntRectangle))
			return false;

		return sameAs((IntRectangle) obj);
	}

	/**
	 * Tests whether two IntRectangle objects have equal location and size.
	 * 
	 * @param left
	 *            The {@link IntRectangle} on the left side of the equality operator.
	 * @param right
	 *            The {@link IntRectangle} on the right of the equality operator.
	 * @return true if the objects have equal {@link #getLocation()}
	 *         and {@link #getSize()} properties; otherwise, false.
	 */
	public static boolean areEqual(IntRectangle left, IntRectangle right) {
		// left must not be null; right may be null, which gives false.
		return left.equals(right);
	}

	/**
	 * null becomes a new zero rectangle. Otherwise the given Rectangle is shared, not copied.
	 */
	public static IntRectangle wrap(Rectangle rectangle) {
		if (rectangle == null)
			return new IntRectangle();

		return new IntRectangle(rectangle);
	}

	/**
	 * Returns the backing Rectangle itself, so changes through either side are visible to both.
	 */
	public static Rectangle unwrap(IntRectangle rect) {
		if (rect == null)
			return null;

		return rect.rect;
	}
}
