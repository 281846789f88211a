/*
 * Wraps a java.awt.Rectangle as an integer rectangle with edge accessors, where right is x plus
 * width and bottom is y plus height. Static factories build instances from AWT rectangles, edge
 * coordinates or float rectangles. The intersection helpers work on copies, so their inputs are
 * left unchanged. Setters and offsets change the wrapped Rectangle in place, so any caller holding
 * it through toRectangle sees the change.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.TypedBase;

import java.awt.Rectangle;

@ArrayMarker
public class Rectangle2 extends TypedBase {
	private Rectangle rect;
	
	public Rectangle2() {
		super();
		rect = new Rectangle();
	}
	
	/**
	 * Keeps the given Rectangle itself rather than a copy, so later changes made through either
	 * reference show up in both.
	 */
	public Rectangle2(Rectangle rect) {
		super();
		this.rect = rect;
	}

	/**
	 * Shared mutable instance; copy it before changing its fields.
	 */
	public static Rectangle2 EMPTY = new Rectangle2();
	
	/**
	 * Returns the backing Rectangle, not a copy, and a null argument gives null.
	 */
	public static Rectangle toRectangle(Rectangle2 rect) {
		if (rect == null)
			return null;

		return rect.rect;
	}

	/**
	 * A null input yields a fresh zero rectangle rather than null.
	 */
	public static Rectangle2 fromRectangle(Rectangle rect) {
		if (rect == null) {
			return new Rectangle2();
		}
		return new Rectangle2(rect);
	}

	/**
	 * Delegates to equals on obj1, so obj1 must not be null.
	 */
	public static boolean areEqual(Rectangle2 obj1, Rectangle2 obj2) {
		return obj1.equals(obj2);
	}

	/**
	 * Turns edges into a size; for example, (10, 20, 30, 50) gives x 10, y 20, width 20 and height
	 * 30.
	 */
	public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
		return new Rectangle2(left, top, right - left, bottom - top);
	}
	
	/**
	 * Returns a new rectangle, which is all zeros when the inputs neither overlap nor touch. For
	 * example, (0,0,10,10) and (5,5,10,10) give edges 5, 5, 10, 10, which is x 5, y 5, width 5 and
	 * height 5.
	 */
	public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b)
    {
        // Touching edges count, so rectangles meeting at x = 10 give a zero-width result at x 10,
        // not an empty one.
        if (!a.overlapsInclusive(b.copy()))
        	return new Rectangle2();
        return Rectangle2.fromLTRB(
            Math.max(a.getLeft(),  b.getLeft()),
            Math.max(a.getTop(),  b.getTop()),
            Math.min(a.getRight(),  b.getRight()),
            Math.min(a.getBottom(),  b.getBottom()));
    }
	
	public void intersectWith(Rectangle2 rect)
    {
		// Intersects copies, so the result is fully computed before it overwrites this instance.
		Rectangle2.intersect(copy(), rect.copy()).copyTo(this);
    }
	
	/**
	 * Rounds each component on its own, so the width is not derived from rounded edges.
	 */
	public static Rectangle2 fromRectangleFRounded(RectangleF2 r) {
		int left = (int) DoubleMath.round(r.getX());
		int top = (int) DoubleMath.round(r.getY());
		int width = (int) DoubleMath.round(r.getWidth());
		int height = (int) DoubleMath.round(r.getHeight());

		return new Rectangle2(left, top, width, height);
	}

	/**
	 * Casting truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
	 */
	public static Rectangle2 fromRectangleF(RectangleF2 r) {
		int left = (int) r.getX();
		int top = (int) r.getY();
		int width = (int) r.getWidth();
		int height = (int) r.getHeight();

		return new Rectangle2(left, top, width, height);
	}

	// Compares by location and size rather than through equals()
	public static boolean sameLocationAndSize(Rectangle2 r1, Rectangle2 r2) {
		return PointInt.areEqual(r1.getLocation(), r2.getLocation())
				&& Size2.areEqual(r1.getSize(), r2.getSize());
	}

	public Rectangle2(PointInt location, Size2 size) {
		this.rect = new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());	
	}

	public Rectangle2(int x, int y, int width, int height) {
		this.rect = new Rectangle(x, y, width, height);
	}
	
	public int getBottom() {
		return getY() + getHeight();
	}

	public int getHeight() {
		return rect.height;
	}

	public void setHeight(int value) {
		this.rect.height = value;
	}

	/**
	 * Only the all-zero rectangle counts as empty, so a zero-width rectangle at x 5 does not, nor
	 * does a touching-edge intersection.
	 */
	public boolean isEmpty() {
		return getX() == 0 && getY() == 0 && getWidth() == 0
				&& getHeight() == 0;
	}

	public int getLeft() {
		return this.getX();
	}

	public PointInt getLocation() {
		return new PointInt(getX(), getY());
	}

	public int getRight() {
		return getX() + getWidth();
	}

	public Size2 getSize() {
		return new Size2(getWidth(), getHeight());
	}

	public int getTop() {
		return getY();
	}

	public int getWidth() {
		return rect.width;
	}

	public void setWidth(int value) {
		this.rect.width = value;
	}

	public int getX() {
		return rect.x;
	}

	public void setX(int value) {
		this.rect.x = value;
	}

	public int getY() {
		return rect.y;
	}

	public void setY(int value) {
		this.rect.y = value;
	}

	/**
	 * Left and top edges are inside and right and bottom edges are outside, so (0,0,10,10)
	 * contains (9,9) but not (10,10).
	 */
	public boolean contains(int x, int y) {
		return x >= getLeft() && x < getRight() && y >= getTop()
				&& y < getBottom();
	}

	public boolean containsRect(Rectangle2 rect) {
		// True when intersecting with this rectangle leaves the given one unchanged.
		return Rectangle2.areEqual(rect, Rectangle2.intersect(copy(), rect.copy()));
	}

	@Override
	public boolean equals(Object obj) {
		// With assertions disabled, a null argument reaches the identity check and returns false.
		assert obj != null;

		if (ObjectUtils.areIdentical(null, obj))
			return false;

		if (ObjectUtils.areIdentical(this, obj))
			return true;

		if (!(obj instanceof Rectangle2))
			return false;

		return matches((Rectangle2) obj);
	}

	@Override
	public int hashCode() {
		// Operator precedence makes this (height + width) ^ (x + y); with height 2, width 3, x 1
		// and y 1 that is 5 ^ 2 = 7.
		return this.getHeight() + this.getWidth() ^ this.getX() + this.getY();
	}

	public boolean intersectsWith(Rectangle2 rect) {
		// Uses strict comparisons, so rectangles that only share an edge do not intersect, unlike
		// the inclusive test that intersect uses.
		return this.getLeft() < rect.getRight()
				&& this.getRight() > rect.getLeft()
				&& this.getTop() < rect.getBottom()
				&& this.getBottom() > rect.getTop();
	}
	
	// Like intersectsWith, but touching edges count as overlapping
	private boolean overlapsInclusive(Rectangle2 b)
    {
        return getLeft() <= b.getRight() &&
               getRight() >= b.getLeft() &&
               getTop() <= b.getBottom() &&
               getBottom() >= b.getTop();
    }
	
	public void offset(int x, int y) {
		rect.x += x;
		rect.y += y;
	}

	public void offsetBy(PointInt pos) {
		rect.x += pos.getX();
		rect.y += pos.getY();
	}

	@Override
	public String toString() {
		String fmt = "{{X={0},Y={1},Width={2},Height={3}}}";

		return StringUtils.format(fmt, new Object[]{Integer.valueOf(this.getX()), Integer.valueOf(this.getY()),
				Integer.valueOf(this.getWidth()), Integer.valueOf(this.getHeight())});
	}

	public void copyTo(Rectangle2 target) {
		target.setX(this.getX());
		target.setY(this.getY());
		target.setWidth(this.getWidth());
		target.setHeight(this.getHeight());
	}

	public Rectangle2 copy() {
		// The new instance gets its own Rectangle, so changes to the copy never reach this one.
		Rectangle2 result = new Rectangle2();
		this.copyTo(result);
		return result;
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	private boolean matches(Rectangle2 value) {
		return value.getX() == this.getX() && value.getY() == this.getY()
				&& value.getWidth() == this.getWidth()
				&& value.getHeight() == this.getHeight();
	}
}
