/*
 * BaseElement node that holds a single BrushRef through a plain getter and setter.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class BrushHolder extends BaseElement {
	private BrushRef brush;

	public BrushRef getBrush() {      return brush;   }

	public void setBrush( BrushRef value) {      brush = value;   }
}
