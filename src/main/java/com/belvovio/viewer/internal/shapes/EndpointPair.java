package com.belvovio.viewer.internal.shapes;

/**
 * Endpoint Pair...
 *
 */
class EndpointPair {
	CalendarDate first;
	CalendarDate second;

	/**
	 * Copies both endpoints from another pair...
	 * 
	 * @param other pair to copy from
	 */
	void copyFrom(EndpointPair other) {
		// This pair gets its own CalendarDate objects. A null endpoint in other throws
		// NullPointerException.
		this.first = new CalendarDate(other.first.getValue());
		this.second = new CalendarDate(other.second.getValue());
	}
}
