/*
 * Immutable pairing of a first/last LongPair span with a long offset, both fixed at construction.
 */
package com.belvovio.viewer.internal.shapes;

class PositionedRange {
	
	public final LongPair span;
	public final long offset;
	
	public PositionedRange(long first, long last, long offset) {
		span = new LongPair(first, last);
		this.offset = offset;
	}
}
