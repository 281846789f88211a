/*
 * Shape element that links a TextRun as its fill style and a ShapeRef as its line style, plus a
 * reserved integer that must stay zero.
 */
package com.belvovio.viewer.internal.drawing.nodes;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class ShapeStyle extends ShapeElement {
	private int reserved;
	private TextRun fillStyle;
	private ShapeRef lineStyle;


	public int getReserved() {      return reserved;   }

	public void setReserved( int value) {
		// Any nonzero value, for example 1, throws ArgumentOutOfRangeException2 naming the
		// parameter and leaves reserved unchanged. The field can therefore only ever hold 0.
		if (value != 0) {
			throw new ArgumentOutOfRangeException2("value");

		}
		reserved = value;
	}


	public TextRun getFillStyle() {      return fillStyle;   }

	public void setFillStyle( TextRun value) {      fillStyle = value;   }


	public ShapeRef getLineStyle() {      return lineStyle;   }

	public void setLineStyle( ShapeRef value) {      lineStyle = value;   }
}
