/*
 * BaseElement that points at another BaseElement and carries an integer index. Segment uses two
 * links as its start and end, and ItemList holds arrays of them.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Link extends BaseElement {
	private BaseElement target;
	private int index;

	public BaseElement getTarget() {      return target;   }

	public void setTarget( BaseElement value) {      target = value;   }


	public int getIndex() {      return index;   }

	public void setIndex( int value) {      index = value;   }
}
