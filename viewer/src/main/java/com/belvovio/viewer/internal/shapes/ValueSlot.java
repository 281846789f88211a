/*
 * Abstract slot that exposes a length and a value, with an index that starts at -1.
 */
package com.belvovio.viewer.internal.shapes;

abstract class ValueSlot {
	int index = -1;

	abstract int getLength();

	abstract Object getValue();
}
