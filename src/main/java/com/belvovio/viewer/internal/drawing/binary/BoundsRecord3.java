/*
 * Holds a single bounds point whose Point2 instance is owned by the record. A no-argument
 * constructor passes a fixed constant to the superclass.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;

public final class BoundsRecord3 extends ValueRecordBase {
	private Point2 bounds = new Point2();

	public BoundsRecord3(Element2 header) {
		super(header);
	}

	public BoundsRecord3() {
		super(13);
	}

	public Point2 getBounds() {
		return bounds;
	}

	/**
	 * Hands the owned point to value.copyTo instead of reassigning the field, so getBounds keeps
	 * returning the same instance.
	 */
	public void setBounds(Point2 value) {
		value.copyTo(this.bounds);
	}
}
