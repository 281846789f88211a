/*
 * Builds a render cell that is filled with a pen's brush along a path, and keeps the pen itself.
 */
package com.belvovio.viewer.internal.render.passes;

import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.drawing.Pen;

class ChildRenderPass extends CellType {
	Pen source;

	protected ChildRenderPass(Pen pen, VectorPath path) {
		super(pen.getBrush(), path);
		this.source = pen;
	}
}
