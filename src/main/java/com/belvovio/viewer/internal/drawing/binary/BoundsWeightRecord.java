/*
 * Pairs an owned bounds point with an int weight. Either constructor form works: one takes a
 * header, the other passes a fixed constant to the superclass.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;

public final class BoundsWeightRecord extends BaseRecord2 {
	private Point2 bounds = new Point2();
	private int weight;

	public BoundsWeightRecord(Element2 header) {
		super(header);
	}

	public BoundsWeightRecord() {
		super(15);
	}

	public Point2 getBounds() {
		return bounds;
	}

	/**
	 * Writes into the owned point through copyTo rather than keeping the caller's object.
	 */
	public void setBounds(Point2 value) {
		value.copyTo(this.bounds);
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int value) {
		weight = value;
	}
}
