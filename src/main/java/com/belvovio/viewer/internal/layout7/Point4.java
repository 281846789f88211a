package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

/**
 * Represents a point with an index.
 */
class Point4 {
	private int index;

	/**
	 * Gets point index.
	 */
	final int getIndex() {
		return index;
	}

	final void setIndex(int value) {
		index = value;
	}

	private long position = 0;

	/**
	 * Gets point position.
	 */
	final long getPosition() {
		return position;
	}

	final void setPosition(long value) {
		position = value;
	}

	/**
	 * Initializes a new instance of the Point class.
	 * 
	 * @param position
	 *            The position.
	 */
	Point4(long position) {
		// The index defaults to 0.
		this(position, 0);
	}

	/**
	 * Initializes a new instance of the Point class.
	 * 
	 * @param position
	 *            The position.
	 */
	Point4(long position, int index) {
		this.position = position;
		this.index = index;
	}

	/**
	 * Determines whether the specified <see cref="Object" /> is equal to this
	 * instance.
	 * 
	 * @param obj
	 *            The object to compare.
	 */
	@Override
	public boolean equals(Object obj) {
		if (ArchiveUtil.referenceEquals(null, obj)) {
			return false;
		}
		if (ArchiveUtil.referenceEquals(this, obj)) {
			return true;
		}
		// Exact class check, so a subclass instance never equals a Point4.
		if (obj.getClass() != Point4.class) {
			return false;
		}
		return isSamePoint((Point4) obj);
	}

	private boolean isSamePoint(Point4 other) {
		if (ArchiveUtil.referenceEquals(null, other)) {
			return false;
		}
		if (ArchiveUtil.referenceEquals(this, other)) {
			return true;
		}
		// Points are equal only when both the index and the position match; positions are compared
		// through GeometryMath.areEqual.
		return
				ArchiveUtil.objectEquals(Integer.valueOf(other.index), Integer.valueOf(this.index)) &&
				GeometryMath.areEqual(other.position, this.position);
	}

	/**
	 * Returns a hash code for this instance.
	 */
	@Override
	public int hashCode() {
		// Mixes the index with both 32-bit halves of the 64-bit position.
		return index * 397 ^ (int) (position ^ (position >>> 32));
	}

	/**
	 * Returns a string that represents the current object.
	 */
	@Override
	public String toString() {
		// The low 32 bits of the position hold X as float bits; Y is read through
		// GeometryMath.getY.
		return ConversionUtils.toString(this.index) + ":{X=" +
				Float.intBitsToFloat((int) this.position) +
				", Y=" + GeometryMath.getY(this.position) + "}";
	}
}
