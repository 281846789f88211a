/*
 * Mutable int counter that hands out consecutive values from a chosen start, which defaults to
 * zero.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.calendar3.CultureData;

class Counter3 {
	public Counter3(int initialValue) {
		value = initialValue;
	}

	public Counter3() {
		this(0);
	}

	/**
	 * Returns the value before incrementing, so a counter started at 5 yields 5 and then 6.
	 */
	public final int nextValue() {
		return value++;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return IntFormatter.format(value, CultureData.getDefault());
	}

	private int value;
}
