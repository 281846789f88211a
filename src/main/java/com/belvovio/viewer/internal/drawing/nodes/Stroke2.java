/*
 * BaseElement that pairs a ColorValue brush with an IndexedPayload pen; CellRef holds one as its
 * cell.
 */
package com.belvovio.viewer.internal.drawing.nodes;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;

public final class Stroke2 extends BaseElement {
	private ColorValue brush;
	private IndexedPayload pen;

	public ColorValue getBrush() {      return brush;   }

	public void setBrush( ColorValue value) {      brush = value;   }

	public IndexedPayload getPen() {      return pen;   }

	public void setPen( IndexedPayload value) {      pen = value;   }
}
