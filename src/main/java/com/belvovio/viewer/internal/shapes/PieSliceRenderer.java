package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.shapes.system.UnitConverter;
import com.belvovio.viewer.internal.shapes.system.drawing.RectangleF;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Strokes the outline paths from a fixed geometry model, then draws the element's content.
 */
class PieSliceRenderer extends ElementRenderer {
	PieSliceRenderer(DrawingCanvas canvas, float x, float y, ShapeElement element)
			throws Exception {
		super(canvas, x, y, element);
	}

	@Override
	void draw() throws Exception {
		float x = this.currentX;
		float y = this.currentY;
		float width = this.element.getBounds().width();
		float height = this.element.getBounds().height();
		RectangleF bounds = new RectangleF(x, y, width, height);
		PathBuilder[] paths = buildSliceGeometry(this.element, bounds);
		int count = paths.length;
		// With no paths nothing is drawn and the canvas state is left untouched.
		if (count > 0) {
			GraphicsState state = this.canvas.saveState();
			this.canvas.setRenderHint(4, true);
			PathBuilder outline = new PathBuilder();
			outline.addRectangle(bounds);
			ShapeGeometry4.createFillFor(this.element.getShapeTransform(), outline);
			GraphicsState2 pen = ShapeGeometry4.createStroke(this.element.getOutline());

			for (int i = 0; i < count; ++i) {
				// An empty outline skips every stroke, but the content below is still drawn.
				if (!this.element.getOutline().isEmpty()) {
					this.canvas.drawPath(pen, paths[i]);
				}
			}

			// Content is drawn after the strokes and inside the saved state, so it sits on top and
			// the render hint is undone.
			super.drawContent();
			this.canvas.restoreState(state);
		}

	}

	/**
	 * Computes the outline paths for the given bounds. The adjust values come from the data links
	 * when present, otherwise both are 50000.
	 */
	static PathBuilder[] buildSliceGeometry(ShapeElement element, RectangleF bounds) {
		long unusedFirst = 0L;
		long unusedSecond = 0L;
		long adjust1;
		long adjust2;
		if (element.getDataLinks() != null) {
			// When adjustValues holds only one entry, the second value is 50000.
			if (element.getDataLinks().adjustValues.size() > 0) {
				adjust1 = UnitConverter.toLong(element.getDataLinks().adjustValues.get(0));
				adjust2 = element.getDataLinks().adjustValues.size() > 1
						? UnitConverter.toLong(element.getDataLinks().adjustValues.get(1))
						: 50000L;
			} else {
				adjust1 = 50000L;
				adjust2 = 50000L;
			}
		} else {
			adjust1 = 50000L;
			adjust2 = 50000L;
		}

		ChartDataModel model = new ChartDataModel(new CacheEntry[] { new CacheEntry("adj1", adjust1), new CacheEntry("adj2", adjust2) },
				new GuideFormula[] {
						new GuideFormula("x2", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
						new GuideFormula("x1", (byte) 2, -27273042329608L, -27273042329612L, 2L, false),
						new GuideFormula("x3", (byte) 2, -27273042329610L, -27273042329612L, 2L, false),
						new GuideFormula("x4", (byte) 2, -27273042329612L, -27273042329614L, 2L, false),
						new GuideFormula("x5", (byte) 2, -27273042329614L, -27273042329610L, 2L, false),
						new GuideFormula("y4", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false),
						new GuideFormula("y1", (byte) 2, -27273042329609L, -27273042329617L, 2L, false),
						new GuideFormula("y2", (byte) 2, -27273042329609L, -27273042329618L, 2L, false),
						new GuideFormula("y3", (byte) 2, -27273042329618L, -27273042329617L, 2L, false),
						new GuideFormula("y5", (byte) 2, -27273042329611L, -27273042329617L, 2L, false) },
				null, new ChartShape2[] {
						new ChartShape2(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE,
								Long.MAX_VALUE, -27273042329612L, -27273042329618L),
						new ChartShape2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
								27273042316902L, -2147483647L, 2147483647L, -27273042329614L, -27273042329617L) },
				new ScaledPath[] { new ScaledPath(
						new byte[] { 1, 5, 5, 5 },
						new long[] { -27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L, -27273042329612L,
								-27273042329619L, -27273042329612L, -27273042329618L, -27273042329612L, -27273042329620L,
								-27273042329615L, -27273042329617L, -27273042329614L, -27273042329617L, -27273042329616L,
								-27273042329617L, -27273042329610L, -27273042329621L, -27273042329610L, -27273042329611L },
						0L, 0L, (byte) 0, true, true) },
				new LongPair(-27273042329608L, -27273042329609L), new LongPair(-27273042329610L, -27273042329611L));
		model.select(0);
		Object unusedResult = null;
		// Paths are produced in the coordinates of bounds.
		return model.computeShapes(bounds.x(), bounds.y(), bounds.width(), bounds.height());
	}
}
