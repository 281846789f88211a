/*
 * Holds an int value and whether it is greater than zero, both fixed at construction, so zero and
 * negative values give positive false.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;

public class LabelSize extends BaseValue {
	public final int value;
	public final boolean positive;

	public LabelSize(int value) {
		this.value = value;
		this.positive = value>0;
	}

}
