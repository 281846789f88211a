/*
 * Holds an owned offset rectangle and first and second points. It is built from a header or, with
 * no arguments, from a fixed constant passed to the superclass.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class SpanRecord extends BaseRecord2 {
	/**
	 * Each object is created once and never reassigned; the setters copy into it through copyTo.
	 */
	private Rectangle2 offset = new Rectangle2();
	private Point2 first = new Point2();
	private Point2 second = new Point2();

	public SpanRecord(Element2 header) {
		super(header);
	}

	public SpanRecord() {
		super(45);
	}

	public Rectangle2 getOffset() {
		return offset;
	}

	public void setOffset(Rectangle2 value) {
		value.copyTo(this.offset);
	}

	public Point2 getFirst() {
		return first;
	}

	/**
	 * The caller's point is not stored; only its copyTo into the owned point runs, so the argument
	 * can be reused afterwards.
	 */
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
