/*
 * BaseElement that joins a start Link and an end Link with an integer weight. The weight has a
 * setter only, while both links can be read and replaced.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Segment extends BaseElement {
	private Link start;
	private Link end;
	private int weight;


	public void setWeight(int value) {
		weight = value;
	}

	public Link getStart() {
		return start;
	}

	public void setStart( Link value) {      start = value;   }


	public Link getEnd() {      return end;   }

	public void setEnd( Link value) {      end = value;   }
}
