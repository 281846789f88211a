/*
 * Pairs an int weight with a HeaderRecord2 stroke object set by the caller.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.c.a.cd.g.records5.HeaderRecord2;

public final class StrokeRecord extends AbstractHeaderRecord {
	private int weight;
	/**
	 * Null until setStroke is called. The setter keeps the given reference as is.
	 */
	private HeaderRecord2 stroke;

	public StrokeRecord(Element2 header) {
		super(header);
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int value) {
		weight = value;
	}

	public HeaderRecord2 getStroke() {
		return stroke;
	}

	public void setStroke(HeaderRecord2 value) {
		stroke = value;
	}
}
