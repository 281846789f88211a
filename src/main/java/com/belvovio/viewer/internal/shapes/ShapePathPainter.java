/*
 * Draws a preset shape from static geometry tables on a 21600 by 21600 grid, sized to the text
 * item's bounds, then draws its text. The item's first adjustment becomes the single adjust value,
 * or 1800 when the item has none. All drawing runs inside a saved canvas state that is restored
 * afterwards.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ShapePathPainter extends ShapeRenderer4 {
	static final Point2[] vertices = { new Point2(0, 0), new Point2(10800, 0), new Point2(21600, -2147483645),
			new Point2(21600, -2147483647), new Point2(21600, -2147483646), new Point2(21600, -2147483644),
			new Point2(10800, 21600), new Point2(0, 21600), new Point2(0, 0), new Point2(0, 0), new Point2(10800, 0),
			new Point2(21600, -2147483645), new Point2(21600, -2147483647), new Point2(21600, -2147483646),
			new Point2(21600, -2147483644), new Point2(10800, 21600), new Point2(0, 21600) };

	static final int[] segmentCodes = { 8193, 1, 8193, 1, 24576, 32788, 8193, 1, 8193, 32768 };

	static final Point2[] guidePoints = { new Point2(0, 0), new Point2(0, 21600), new Point2(21600, 10800) };

	static final ConnectorSite[] connectionSites = { new ConnectorSite(8193, 327, 1, 2), new ConnectorSite(8192, 327, 0, 0),
			new ConnectorSite(32768, 21600, 0, 327), new ConnectorSite(8192, 1024, 0, 0),
			new ConnectorSite(32768, 21600, 0, 1024) };

	/**
	 * Replaced on every drawShape call, so the initial value is only seen before the first draw.
	 */
	private int[] adjustValues = { 1800 };

	static final PointPair[] handles = { new PointPair(new Point2(0, -2147483645), new Point2(15150, -2147483644)) };

	ShapePathPainter(DrawingCanvas drawingCanvas, float offsetX, float offsetY, ShapeStyle8 style) {
		super(drawingCanvas, offsetX, offsetY, style);
	}

	@Override
	void drawShape() throws Exception {
		// Bounds are truncated to whole units before the shape is built.
		int x = (int) textItem.getX();
		int y = (int) textItem.getY();
		int w = (int) textItem.getWidth();
		int h = (int) textItem.getHeight();
		RectangleF2 shapeBounds = new RectangleF2(x, y, w, h);
		GraphicsState2 state = this.canvas.save();
		// Set after saving, so the restore at the end undoes it.
		canvas.setOption(4, true);
		if (textItem.geometryData.adjustments.size() > 0) {
			int adjustValue = UnitConverter.toInt(((AdjustValue) textItem.geometryData.adjustments.get(0)).getValue());
			adjustValues = new int[] { adjustValue };
		} else {
			adjustValues = new int[] { 1800 };
		}
		ShapeGeometry7 geometry = new ShapeGeometry7(vertices, segmentCodes, connectionSites, adjustValues, handles, 21600,
				21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guidePoints);
		// An empty fill is set to white through the item's fill before its color is read for the
		// shape.
		if (textItem.getFill().isEmpty()) {
			textItem.getFill().setColor(ArgbColor.white());
		}
		ShapeGeometry2 shape = new ShapeGeometry2(86, x, y, w, h, textItem.getLine().getLineColor(),
				textItem.getLine().getLineWidth(), textItem.getFill().getArgb(), geometry);
		shape.setClosed(textItem.isClosed());
		shape.draw(canvas, textItem, shapeBounds);
		// Text is drawn before the state is restored, so it uses the same canvas options.
		super.drawText();
		this.canvas.restore(state);
	}
}
