/*
 * Mutable holder of start, end and pivot time intervals plus an integer count, each exposed as a
 * getter and setter pair.
 */
package com.belvovio.viewer.internal.layout6;

interface SegmentHolder {

	TimeInterval getStart();

	void setStart(TimeInterval value);

	TimeInterval getEnd();

	void setEnd(TimeInterval value);

	int getCount();

	void setCount(int value);

	TimeInterval getPivot();

	void setPivot(TimeInterval value);
}
