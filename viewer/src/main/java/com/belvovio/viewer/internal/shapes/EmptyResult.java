/*
 * Value slot with no content: length 0, value null, shared through EMPTY.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Represents an empty result
 */
class EmptyResult extends ValueSlot {
	public static final EmptyResult EMPTY = new EmptyResult();

	@Override
	int getLength() {
		return 0;
	}

	@Override
	Object getValue() {
		return null;
	}
	
}
