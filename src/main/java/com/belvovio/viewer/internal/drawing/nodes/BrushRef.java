/*
 * Shape element that pairs an integer type code with a BrushBase. The code is stored as given and
 * is not checked against any enum.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class BrushRef extends ShapeElement {
	private int type;
	private BrushBase brushBase;

	public int getType() {      return type;   }

	public void setType( int value) {      type = value;   }

	public BrushBase getBrushBase() {      return brushBase;   }

	public void setBrushBase( BrushBase value) {      brushBase = value;   }
}
