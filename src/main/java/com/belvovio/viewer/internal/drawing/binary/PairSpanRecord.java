/*
 * Holds an owned offset rectangle and two owned points. The no-argument constructor passes a fixed
 * constant to the superclass instead of taking a header.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class PairSpanRecord extends BaseRecord2 {
	/**
	 * All three objects are created with the record and never reassigned, so their getters always
	 * return the same instances.
	 */
	private Rectangle2 offset = new Rectangle2();
	private Point2 first = new Point2();
	private Point2 second = new Point2();

	public PairSpanRecord(Element2 header) {
		super(header);
	}

	public PairSpanRecord() {
		super(55);
	}

	public Rectangle2 getOffset() {
		return offset;
	}

	/**
	 * Copies through copyTo into the owned rectangle; setFirst and setSecond do the same for their
	 * points.
	 */
	public void setOffset(Rectangle2 value) {
		value.copyTo(this.offset);
	}

	public Point2 getFirst() {
		return first;
	}

	public void setFirst(Point2 value) {
		value.copyTo(this.first);
	}

	public Point2 getSecond() {
		return second;
	}

	public void setSecond(Point2 value) {
		value.copyTo(this.second);
	}
}
