/*
 * Mutable integer width-and-height pair that mirrors PointF3 for sizes. Its arithmetic returns new
 * instances, and copy and copyTo back the clone methods. The static converters turn a PointF3 into
 * a Size2 by ceiling, truncation or rounding away from zero.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class Size2 extends DeepCloneable {
	public Size2() {
	}

	/**
	 * The point's x becomes the width and its y becomes the height.
	 */
	public Size2(Point2 pt) {
		width = pt.getX();
		height = pt.getY();
	}

	public Size2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	private static final Size2 empty = new Size2();

	public static Size2 getEmpty() {
		// Returns a copy so that the shared zero size is never mutated through the result.
		return empty.copy();
	}

	public boolean isEmpty() {
		return width == 0 && height == 0;
	}

	private int width;

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}

	private int height;

	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = value;
	}

	public static PointF3 toPointF(Size2 size) {
		return new PointF3(size.getWidth(),size.getHeight());
	}

	/**
	 * Pattern used by toString, where {0} takes the width and {1} the height.
	 */
	static final String sizeFormat = "{{Width={0}, Height={1}}}";

	public static Size2 add(Size2 sz1, Size2 sz2) {
		return plus(sz1.copy(),sz2.copy());
	}

	public static Size2 subtract(Size2 sz1, Size2 sz2) {
		return difference(sz1.copy(),sz2.copy());
	}

	public static boolean sameSize(Size2 sz1, Size2 sz2) {
		return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();
	}

	public static boolean differs(Size2 sz1, Size2 sz2) {
		return !sameSize(sz1, sz2);
	}

	public static Point2 toPoint(Size2 size) {
		return new Point2(size.getWidth(),size.getHeight());
	}

	public static Size2 plus(Size2 sz1, Size2 sz2) {
		return new Size2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
	}

	/**
	 * Rounds each coordinate up, so (2.1, -2.1) gives width 3 and height -2.
	 */
	public static Size2 ceilToSize(PointF3 size) {
		return new Size2((int) MathHelper.Ceiling((double) size.getX()), (int) MathHelper.Ceiling((double) size.getY()));
	}

	/**
	 * The int cast drops the fraction toward zero, so (2.9, -2.9) gives (2, -2).
	 */
	public static Size2 truncateToSize(PointF3 size) {
		return new Size2((int) size.getX(), (int) size.getY());
	}

	/**
	 * Halves move away from zero, so (2.5, -2.5) gives (3, -3).
	 */
	public static Size2 roundToSize(PointF3 size) {
		return new Size2((int) MathHelper.RoundAwayFromZero(size.getX()), (int) MathHelper.RoundAwayFromZero(size.getY()));
	}

	public static Size2 difference(Size2 sz1, Size2 sz2) {
		return new Size2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Size2)) {
			return false;
		}
		Size2 ss = (Size2) obj;
		// Compares the fields directly and, unlike PointF3.equals, applies no type check beyond
		// instanceof.
		return ss.width == width && ss.height == height;
	}

	public static boolean areEqual(Size2 left, Size2 right)
	{
		return left.equals(right);
	}

	@Override
	public int hashCode()
	{
		// XOR of the two fields, so (3, 5) and (5, 3) both hash to 6. Equal sizes still always
		// share a hash.
		return width ^ height;
	}

	@Override
	public String toString()
	{
		return StringHelper.format(InvokeContext.getInvariant(),sizeFormat,
				new Object[] { Integer.valueOf(width), Integer.valueOf(height)});
	}

	// #region DeepCloneable Members

	public void copyTo(Size2 dest) {
		dest.width = width;
		dest.height = height;
	}

	public Size2 copy() {
		Size2 dest = new Size2();
		copyTo(dest);
		return dest;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object dest) {
		copyTo((Size2) dest);
	}

	// #endregion
}
