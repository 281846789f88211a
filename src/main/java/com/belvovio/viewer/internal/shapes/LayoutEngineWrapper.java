/*
 * Prepares a list of items and places them in layout options with the given style index, a default
 * factory and an enabled font control. It then builds a curve layout from those options at the
 * given position and line width. The wrapper forwards rendering to that layout and reports its
 * line count and size.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.PathVisitor;

class LayoutEngineWrapper {
	private LayoutBase layout;

	LayoutEngineWrapper(ArrayList items, float x, float y, float lineWidth, double[] samples, int style, PathVisitor ob) throws Exception {
		LayoutBase.prepare(items, false);
		LayoutOptions source = new LayoutOptions();
		source.setStyleIndex(style);
		source.setFactory((new ShapeFactory()).createDefault());
		source.getFontControl().setEnabled(true);
		source.setItems(items);
		source.setFlag(false);
		this.layout = GeometryFactory.createCurve(source, x, y, lineWidth, samples, ob, false);
	}

	void render(GraphicsState painter) throws Exception {
		this.layout.render(painter);
	}

	int getItemCount() {
		// Counts the laid-out lines, not the input items.
		return this.layout.lines.size();
	}

	float getWidth() {
		return this.layout.width;
	}

	float getHeight() {
		return this.layout.height;
	}
}
