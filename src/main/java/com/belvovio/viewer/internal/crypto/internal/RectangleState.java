/*
 * Mutable holder pairing an index with FixedDecimal bounds built from three ints; the no-argument
 * constructor leaves bounds null.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class RectangleState {
// --- Type declarations ---

	int index;

	FixedDecimal bounds;

// --- Constructors ---

	public RectangleState() {
	}

	RectangleState(int index, int x, int y, int z) {
		this.index = index;
		this.bounds = new FixedDecimal(x, y, z);
	}
}
