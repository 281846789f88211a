/*
 * Shape element that refers to a Node2 both by object and by integer index. The two are set
 * separately, and nothing keeps them consistent.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class ShapeRef extends ShapeElement {
	private Node2 shape;
	private int index;

	public Node2 getShape() {      return shape;   }

	public void setShape( Node2 value) {      shape = value;   }


	public int getIndex() {      return index;   }

	public void setIndex( int value) {      index = value;   }
}
