/*
 * Holds up to three optional color transforms. copy clones the object field by field, then
 * replaces each non-null transform with its own copy(). isEmpty is true only when all three are
 * null.
 */
package com.belvovio.viewer.internal.layout7;

final class Effects implements Cloneable {
	private ColorTransform first;

	final Effects copy() {
		// Object.clone succeeds because the class implements Cloneable; otherwise the exception
		// would be rethrown as IllegalStateException.
		Effects copy = (Effects) memberwiseClone();
		if (first != null) {
			copy.first = first.copy();
		}
		if (second != null) {
			copy.second = second.copy();
		}
		if (third != null) {
			copy.third = third.copy();
		}
		return copy;
	}

	private ColorTransform second;

	private ColorTransform third;

	final ColorTransform getFirst() {
		return first;
	}

	final void setFirst(ColorTransform value) {
		first = value;
	}

	final ColorTransform getSecond() {
		return second;
	}

	final void setSecond(ColorTransform value) {
		second = value;
	}

	final ColorTransform getThird() {
		return third;
	}

	final void setThird(ColorTransform value) {
		third = value;
	}

	public final boolean isEmpty() {
		return first == null && second == null && third == null;
	}

	private Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
