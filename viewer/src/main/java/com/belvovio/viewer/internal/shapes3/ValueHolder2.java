/*
 * Mutable int box, starting at zero, for use within the package.
 */
package com.belvovio.viewer.internal.shapes3;

class ValueHolder2 {
	private int value = 0;

	int getValue() {
		return this.value;
	}

	void setValue(int value) {
		this.value = value;
	}
}
