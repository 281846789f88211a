/*
 * Holds a mutable integer width and height in an AWT Dimension, with value equality, a float
 * conversion, copying and formatting.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.engine.toolkit.system.arrays.StringHelper;
import com.belvovio.viewer.internal.core.engine.toolkit.system.reflection.Container;

import java.awt.Dimension;

@CalendarMarker
public class IntSize extends Container {
	private Dimension size = new Dimension(0, 0);

	/**
	 * Shared by all callers and mutable through its setters, so change a copy rather than this
	 * instance.
	 */
	public static IntSize Empty = new IntSize();

	public IntSize() {
	}

	public static FloatSize toFloatSize(IntSize intSize) {
		// Widens each int to float; values beyond 2^24 in magnitude can lose precision.
		return new FloatSize(intSize.getWidth(), intSize.getHeight());
	}

	/**
	 * Initializes a new instance of the {@link IntSize} structure with the specified dimensions.
	 *
	 * @param X The width.
	 * @param Y The height.
	 */
	public IntSize(int X, int Y) {
		// Replaces the zero Dimension built by the field initializer.
		size = new Dimension(X, Y);
	}

	public int getWidth() {
		return size.width;
	}

	public void setWidth(int value) {
		size.width = value;
	}

	public int getHeight() {
		return size.height;
	}

	public void setHeight(int value) {
		size.height = value;
	}

	@Override
	public int hashCode() {
		// XOR of the two dimensions, so 3 by 5 and 5 by 3 both hash to 6.
		return (getWidth()) ^ (getHeight());
	}

	@Override
	public String toString() {
		return StringHelper.format("{{Width={0}, Height={1}}}", new Object[]{getWidth(), getHeight()});
	}

	/**
	 * Copy structure's values
	 *
	 * @param target Target structure
	 */
	public void copyTo(IntSize target) {
		// Writes into an existing target rather than allocating, which copy relies on.
		target.setWidth(this.getWidth());
		target.setHeight(this.getHeight());
	}

	public IntSize copy() {
		IntSize copy = new IntSize();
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

	private boolean sameAs(IntSize size) {
		return size.getWidth() == this.getWidth() &&
				size.getHeight() == this.getHeight();
	}

	@Override
	public boolean equals(Object obj) {
		assert (obj != null);

		/* checking if obj is null */
		if (ObjectUtils.referenceEquals(null, obj))
			return false;

		if (ObjectUtils.referenceEquals(this, obj))
			return true;

		if (!(obj instanceof IntSize))
			return false;

		return sameAs((IntSize) obj);
	}

	public static boolean areEqual(IntSize left, IntSize right) {
		// Calls equals on left, so left must be non-null, while a null right returns false when
		// assertions are off.
		return left.equals(right);
	}
}
