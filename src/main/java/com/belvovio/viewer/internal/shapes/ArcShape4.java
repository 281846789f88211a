/*
 * Draws an arc-like shape whose geometry comes from a model with one adjustment value, 50000 by
 * default or the element's first data-link formula when it has one. draw() builds the outline
 * paths for the element's bounds at the current position, fills each one when the element has a
 * shape transform and strokes it when it has sizing, then draws the element content and restores
 * the canvas state. getRotatedBounds() shrinks and shifts the bounds by amounts that depend on the
 * same adjustment, as a fraction of 100000, before handing them to the base class.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.engine.shapes.graphics.common.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.render.engine.shapes.graphics.common.geometry.drawing.GraphicsPath;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ArcShape4 extends ElementRenderer {

	ArcShape4(DrawingCanvas canvas, float currentX, float currentY, ShapeStyle shape)
			throws Exception {
		super(canvas, currentX, currentY, shape);
	}

	@Override
	void draw() throws Exception {
		// Default adjustment, used when the element has no data links or an empty formula list;
		// 50000 matches the 0.5 fraction that getRotatedBounds falls back to.
		long adj = 50000L;
		// The data links may be null, so they are checked before the formula list is read; only
		// the first formula is used.
		if (element.getDataLinks() != null) {
			if (element.getDataLinks().formulas.size() > 0) {
				adj = UnitConverter.toLong(element.getDataLinks().formulas.get(0));
			}
		}

		// geometry definition of the shape
		ChartDataModel model = new ChartDataModel(
				new ChartPoint[] { new ChartPoint("adj", adj) },
				new GuideFormula[] {
						new GuideFormula("a", (byte) 11, 0l, 27273042316901l, 87500l, false),
								new GuideFormula("g0", (byte) 0, -27273042329604l, -27273042329612l, 100000l, false),
								new GuideFormula("g0w", (byte) 0, -27273042329613l, -27273042329602l, -27273042329604l,
										false),
								new GuideFormula("g1", (byte) 1, -27273042329604l, 0l, -27273042329613l, false),
								new GuideFormula("g2", (byte) 0, -27273042329613l, -27273042329613l, -27273042329615l,
										false),
								new GuideFormula("g3", (byte) 0, -27273042329604l, -27273042329604l, -27273042329615l,
										false),
								new GuideFormula("g4", (byte) 0, -27273042329617l, 2l, 1l, false),
								new GuideFormula("g5", (byte) 1, -27273042329618l, 0l, -27273042329616l, false),
								new GuideFormula("g6", (byte) 1, -27273042329619l, 0l, -27273042329613l, false),
								new GuideFormula("g6w", (byte) 0, -27273042329620l, -27273042329602l, -27273042329604l,
										false),
								new GuideFormula("g7", (byte) 0, -27273042329619l, 1l, 2l, false),
								new GuideFormula("g8", (byte) 1, -27273042329622l, 0l, -27273042329613l, false),
								new GuideFormula("dy1", (byte) 0, -27273042329623l, -27273042329646l, -27273042329604l,
										false),
								new GuideFormula("g10h", (byte) 1, -27273042329607l, 0l, -27273042329624l, false),
								new GuideFormula("g11h", (byte) 1, -27273042329607l, -27273042329624l, 0l, false),
								new GuideFormula("g12", (byte) 0, -27273042329613l, 9598l, 32768l, false),
								new GuideFormula("g12w", (byte) 0, -27273042329627l, -27273042329602l, -27273042329604l,
										false),
								new GuideFormula("g13", (byte) 1, -27273042329604l, 0l, -27273042329627l, false),
								new GuideFormula("q1", (byte) 0, -27273042329604l, -27273042329604l, 1l, false),
								new GuideFormula("q2", (byte) 0, -27273042329629l, -27273042329629l, 1l, false),
								new GuideFormula("q3", (byte) 1, -27273042329630l, 0l, -27273042329631l, false),
								new GuideFormula("q4", (byte) 14, -27273042329632l, 0l, 0l, false),
								new GuideFormula("dy4", (byte) 0, -27273042329633l, -27273042329646l, -27273042329604l,
										false),
								new GuideFormula("g15h", (byte) 1, -27273042329607l, 0l, -27273042329634l, false),
								new GuideFormula("g16h", (byte) 1, -27273042329607l, -27273042329634l, 0l, false),
								new GuideFormula("g17w", (byte) 1, -27273042329621l, 0l, -27273042329614l, false),
								new GuideFormula("g18w", (byte) 0, -27273042329637l, 1l, 2l, false),
								new GuideFormula("dx2p", (byte) 1, -27273042329614l, -27273042329638l,
										-27273042329602l, false),
								new GuideFormula("dx2", (byte) 0, -27273042329639l, -1l, 1l, false),
								new GuideFormula("dy2", (byte) 0, -27273042329646l, -1l, 1l, false),
								new GuideFormula("stAng1", (byte) 5, -27273042329640l, -27273042329641l, 0l, false),
								new GuideFormula("enAngp1", (byte) 5, -27273042329640l, -27273042329646l, 0l, false),
								new GuideFormula("enAng1", (byte) 1, -27273042329643l, 0l, 21600000l, false),
								new GuideFormula("swAng1", (byte) 1, -27273042329644l, 0l, -27273042329642l, false),
								new GuideFormula("hd2", (byte) 0, -27273042329603l, 1l, 2l, true),
								new GuideFormula("3cd4", (byte) 0, -27273042329601l, 3l, 4l, true),
								new GuideFormula("cd2", (byte) 0, -27273042329601l, 1l, 2l, true),
								new GuideFormula("cd4", (byte) 0, -27273042329601l, 1l, 4l, true) },
				new ChartLine[] {
						new ChartLine(-27273042329610l, -27273042329609l, -27273042329647l),
								new ChartLine(-27273042329608l, -27273042329607l, -27273042329648l),
								new ChartLine(-27273042329610l, -27273042329611l, -27273042329649l),
								new ChartLine(-27273042329614l, -27273042329607l, 0l) },
				new ChartShape2[] {
						new ChartShape2(false, 27273042316901l, 0l, 87500l, Long.MAX_VALUE, Long.MAX_VALUE,
								Long.MAX_VALUE, -27273042329614l, -27273042329607l) },
				new ScaledPath[] { new ScaledPath(new byte[] { 1, 3, 3, 0 }, new long[] {
						-27273042329610l, -27273042329611l, -27273042329602l, -27273042329646l,
								-27273042329649l, -27273042329648l, -27273042329638l, -27273042329624l,
								-27273042329642l, -27273042329645l, }, 0l, 0l,
						(byte) 1, true, true) },
				new ChartAxis(-27273042329628l, -27273042329635l),
				new ChartAxis(-27273042329614l, -27273042329636l));
		model.select(0);

		/* calc bounds */
		float x = currentX, y = currentY, cx = element.getBounds().getWidth(), cy = element.getBounds().getHeight();
		// The rectangle starts at the current drawing position, not at the bounds' own origin, and
		// takes only the width and height from the element bounds.
		RectangleF2 rect = new RectangleF2(x, y, cx, cy);

		// The state is saved before any hint or drawing change, so the restore at the end puts the
		// canvas back as it was before this shape.
		GraphicsState savedState = canvas.saveState();
		canvas.setRenderingHint(4, true);
		// The pen is made once from the element sizing and reused for every path.
		GraphicsState2 pen = ShapeGeometry4.createPen(element.getSizing());
		GraphicsPath[] paths = model.buildPaths(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		int pathCount = paths.length;
		if (pathCount == 0)
			return;
		// Each path is filled before it is stroked, so the outline is painted over the fill.
		for (int j = 0; j < pathCount; j++) {
			// With an empty shape transform no brush is made and the path is only outlined, if
			// sizing is set.
			if (!element.getShapeTransform().isEmpty()) {
				Brush2 brush = ShapeGeometry4.createBrush(element.getShapeTransform(), paths[j]);
				canvas.fillPath(brush, paths[j]);
			}
			// With empty sizing the path is not outlined; if both checks fail, nothing is painted
			// for that path.
			if (!element.getSizing().isEmpty())
				canvas.drawPath(pen, paths[j]);
		}

		// The content is drawn after the shape paths, under the same saved state, so it appears on
		// top of the fill and outline.
		super.drawContent();
		canvas.restoreState(savedState);
	}

	@Override
	RectangleF2 getRotatedBounds(RectangleF2 bounds) {
		float adjx = 0.5f;
		if (element.getDataLinks() != null && element.getDataLinks().formulas.size() > 0) {
			// The first formula is read as a fraction of 100000, so 50000 gives 0.5, the same as
			// the default.
			adjx = UnitConverter.toFloat(element.getDataLinks().formulas.get(0)) / 100000f;
		}
		// 0.5 - sqrt(2)/4, about 0.14645.
		float scale = (0.5f - (float) Math.sqrt(2) / 4);
		// Worked example with adjx 0.5 and bounds 100 by 100: dx = 100 * 2 * 0.14645 - 0.26 * 0.5
		// * 100, about 29.29 - 13 = 16.29.
		float dx = bounds.getWidth() * 2 * scale - 0.26f * (1 - adjx) * bounds.getWidth();
		// Same example: dy = 100 * 0.14645 + 0.21 * 0.5 * 100, about 14.645 + 10.5 = 25.145.
		float dy = bounds.getHeight() * scale + 0.21f * (1 - adjx) * bounds.getHeight();
		bounds.setX(bounds.getX() + dx);
		bounds.setY(bounds.getY() + dy);
		// The width loses dx but gains (1 - adjx) of the old width, so in the example it becomes
		// 100 - 16.29 + 50 = 133.71.
		bounds.setWidth(bounds.getWidth() - dx + (1 - adjx) * bounds.getWidth());
		// The height is trimmed by dy at both top and bottom, giving 100 - 50.29 = 49.71 in the
		// example.
		bounds.setHeight(bounds.getHeight() - 2 * dy);
		// The base class receives the adjusted bounds; this object is also modified in place, so
		// the caller's rectangle changes as well.
		bounds = super.getRotatedBounds(bounds);
		return bounds;
	}
}
