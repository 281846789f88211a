/*
 * A mutable rectangle of x, y, width and height floats. Its static offset and union helpers work
 * on graphics6 Rectangle2 copies and return new instances without changing their inputs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

/**
* Represents a rectangle defined by the position of its upper-left corner and its size.
*/
public class RectangleF2 {
	private float x;

	private float y;

	private float height;

	private float width;

	public RectangleF2(float x, float y, float width, float height) {
		setX(x);
		setY(y);
		setHeight(height);
		setWidth(width);
	}

	public RectangleF2() {
		this(0, 0, 0, 0);
	}

	/**
	 * Places the rectangle at the origin, so new RectangleF2(5, 3) spans (0, 0) to (5, 3).
	 */
	public RectangleF2(float width, float height) {
		this(0, 0, width, height);
	}

	public RectangleF2(SizeF2 size) {
		this(size.getWidth(), size.getHeight());
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public static RectangleF2 offset(RectangleF2 rect, float dx, float dy) {
		Rectangle2 ebox = new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		// The offset is applied to a Rectangle2 copy, so rect keeps its position.
		Rectangle2.offset(ebox.getLocation(), dx, dy).apply(ebox);
		return new RectangleF2(ebox.getX(), ebox.getY(), ebox.getWidth(), ebox.getHeight());
	}

	public static RectangleF2 union(RectangleF2 rect1, RectangleF2 rect2) {
		Rectangle2 ebox1 = new Rectangle2(rect1.getX(), rect1.getY(), rect1.getWidth(), rect1.getHeight());
		Rectangle2 ebox2 = new Rectangle2(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
		// Rectangle2.combine receives the two boxes' locations, and its result is applied to the
		// first copy, whose values become the returned rectangle.
		Rectangle2.combine(ebox1.getLocation(), ebox2.getLocation()).apply(ebox1);
		return new RectangleF2(ebox1.getX(), ebox1.getY(), ebox1.getWidth(), ebox1.getHeight());
	}

	@Override
	public String toString() {
		// Only the size is printed; x and y do not appear.
		return "height=" + height + ", width=" + width;
	}
}
