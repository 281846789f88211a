/*
 * Holds a mutable width and height pair as floats inside a Dimension2D, with float getters and
 * setters, value equality, copying and formatting. Every setter rewrites both dimensions through
 * setSize, passing the other one back unchanged, and every getter narrows the stored double to
 * float.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.engine.toolkit.system.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.core.engine.toolkit.system.imaging.FloatDimension;
import com.belvovio.viewer.internal.core.engine.toolkit.system.reflection.Container;

import java.awt.geom.Dimension2D;

@CalendarMarker
public class FloatSize extends Container {
	/**
	 * Starts at 0 by 0, so the no-argument constructor yields an empty size.
	 */
	private Dimension2D size = new FloatDimension(0.0F, 0.0F);

	/**
	 * One instance shared by all callers; its setters change it for everyone, so mutate a copy
	 * instead.
	 */
	public static FloatSize Empty = new FloatSize();

	public FloatSize() {
	}

	/**
	 * Both operands must be non-null; true when width or height differs, so sizes holding NaN
	 * always differ.
	 */
	public static boolean differs(FloatSize one, FloatSize two) {
		return one.getWidth() != two.getWidth() || one.getHeight() != two.getHeight();
	}

	/**
	 * Initializes a new instance of the {@link FloatSize} structure with the specified dimensions.
	 *
	 * @param X The width.
	 * @param Y The height.
	 */
	public FloatSize(float X, float Y) {
		size.setSize(X, Y);
	}

	/**
	 * Gets a value indicating whether this Size is empty.
     *
	 * @return true if this size has zero width and height; otherwise, false.
	 */
	public boolean isEmpty() {
		// Needs both dimensions exactly zero; a 0 by 5 size is not empty.
		return getWidth() == 0.0 && getHeight() == 0.0;
	}

	public float getWidth() {
		return (float) size.getWidth();
	}

	public void setWidth(float value) {
		size.setSize(value, size.getHeight());
	}

	public float getHeight() {
		return (float) size.getHeight();
	}

	public void setHeight(float value) {
		size.setSize(size.getWidth(), value);
	}

	@Override
	public int hashCode() {
		// Truncates each dimension and XORs them, for example 2.7 by 3.2 gives 2 ^ 3 = 1; equal
		// sizes always give equal codes.
		return (int) getWidth() ^ (int) getHeight();
	}

	/**
	 * Maps width to x and height to y.
	 */
	public FloatPoint toPointF() {
		return new FloatPoint((float) size.getWidth(), (float) size.getHeight());
	}

	@Override
	public String toString() {
		return StringHelper.format("{{Width={0}, Height={1}}}", new Object[]{SingleUtils.toStringWithProvider(getWidth(),
				CultureData.getInvariantCulture()), SingleUtils.toStringWithProvider(getHeight(), CultureData.getInvariantCulture())});
	}

	/**
	 * Copy structure's values
	 *
	 * @param target Target structure
	 */
	public void copyTo(FloatSize target) {
		target.setWidth(this.getWidth());
		target.setHeight(this.getHeight());
	}

	public FloatSize copy() {
		FloatSize copy = new FloatSize();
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

	private boolean sameAs(FloatSize size) {
		return size.getWidth() == this.getWidth() &&
				size.getHeight() == this.getHeight();
	}

	@Override
	public boolean equals(Object obj) {
		// With assertions enabled a null argument fails here; otherwise the following check
		// returns false.
		assert (obj != null);

		/* checking if obj is null */
		if (ObjectUtils.referenceEquals(null, obj))
			return false;

		if (ObjectUtils.referenceEquals(this, obj))
			return true;

		if (!(obj instanceof FloatSize))
			return false;

		return sameAs((FloatSize) obj);
	}
}
