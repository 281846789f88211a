/*
 * Draws a shape whose geometry comes from fixed static tables plus one adjustment value taken from
 * the shape's data. render derives an integer bounding box from the text item and saves the canvas
 * state. It then builds a ShapeGeometry7 from the tables and the adjustment and wraps it in a
 * ShapeGeometry2 with the item's line and fill. Finally it draws that shape, draws the inherited
 * text, and restores the canvas state. The adjustments field is reassigned on every render call
 * before it is used.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class ShapeLayout2 extends ShapeRenderer4 {

	static final Point2[] pointTable = new Point2[] { new Point2(Integer.MIN_VALUE, 0), new Point2(0, -2147483647),
			new Point2(0, -2147483646), new Point2(Integer.MIN_VALUE, 21600), new Point2(-2147483645, 21600),
			new Point2(21600, -2147483646), new Point2(21600, -2147483647), new Point2(-2147483645, 0),
			new Point2(Integer.MIN_VALUE, 0), new Point2(Integer.MIN_VALUE, 0), new Point2(0, -2147483647),
			new Point2(0, -2147483646), new Point2(Integer.MIN_VALUE, 21600), new Point2(-2147483645, 21600),
			new Point2(21600, -2147483646), new Point2(21600, -2147483647), new Point2(-2147483645, 0) };

	static final int[] typeCodes = new int[] { 42753, 1, 43009, 1, 42753, 1, 43009, 1, 24576, 33044, 42753, 1, 43009,
			32768, 42753, 1, 43009, 32768 };

	/**
	 * The four points are the edge midpoints of the 21600-by-21600 extent passed to ShapeGeometry7
	 * in render.
	 */
	static final Point2[] rotationPoints = new Point2[] { new Point2(10800, 0), new Point2(0, 10800),
			new Point2(10800, 21600), new Point2(21600, 10800) };

	static final ConnectorSite[] styleTable = new ConnectorSite[] { new ConnectorSite(24576, 320, 327, 0),
			new ConnectorSite(24576, 321, 327, 0), new ConnectorSite(40960, 323, 0, 327),
			new ConnectorSite(40960, 322, 0, 327), new ConnectorSite(8322, 327, 0, 450),
			new ConnectorSite(8192, 1028, 0, 10800), new ConnectorSite(32768, 0, 0, 327),
			new ConnectorSite(40960, 1030, 0, 1029), new ConnectorSite(40960, 320, 0, 1031),
			new ConnectorSite(40960, 321, 0, 1031), new ConnectorSite(24576, 322, 1031, 0),
			new ConnectorSite(24576, 323, 1031, 0), new ConnectorSite(40960, 320, 0, 1029),
			new ConnectorSite(40960, 321, 0, 1029), new ConnectorSite(24576, 322, 1029, 0),
			new ConnectorSite(24576, 323, 1029, 0) };

	private int[] adjustments = new int[] { 3600 };

	static final PointPair[] boundsTable = new PointPair[] {
			new PointPair(new Point2(-2147483640, -2147483639), new Point2(-2147483638, -2147483637)) };

	ShapeLayout2(DrawingCanvas Engine, float Height, float Length, ShapeStyle8 Properties) {
		super(Engine, Height, Length, Properties);
	}

	@Override
	void render() throws Exception {
		// Coordinates are truncated toward zero, so a minimum of 10.7 and a maximum of 50.9 give a
		// rectangle starting at 10 with width 40.
		int XMin = (int) textItem.getMinX();
		int YMin = (int) textItem.getMinY();
		int XMax = (int) textItem.getMaxX();
		int YMax = (int) textItem.getMaxY();
		RectangleF2 MainRect = new RectangleF2(XMin, YMin, XMax - XMin, YMax - YMin);

		GraphicsState OldState = canvas.saveState();
		canvas.setOption(4, true);

		// Only the first adjust value is read; without any, 1800 is used, so the field's initial
		// 3600 never reaches the geometry.
		if (textItem.shapeData.adjustValues.size() > 0) {
			int Adjustment1 = com.belvovio.viewer.internal.extensions.NumberConverter.toInt(
					((ShapeProperty) textItem.shapeData.adjustValues.get(0)).getValue());
			adjustments = new int[] { Adjustment1 };
		} else {
			adjustments = new int[] { 1800 };
		}

		ShapeGeometry7 Geometry = new ShapeGeometry7(pointTable, typeCodes, styleTable, adjustments, boundsTable,
				21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, rotationPoints);

		// A default fill is set to white before its colour is read for the shape below.
		if (textItem.getFill().isDefault()) {
			textItem.getFill().setColor(ArgbColor.white());
		}

		ShapeGeometry2 Shape = new ShapeGeometry2(185, XMin, YMin, XMax - XMin, YMax - YMin,
				textItem.getLine().getStyle(), textItem.getLine().getWidth(), textItem.getFill().getColor(), Geometry);

		Shape.setTransform(textItem.getTransform());
		Shape.draw(canvas, textItem, MainRect);

		// Text is drawn after the shape so it paints over it, and before the saved state is
		// restored so option 4 is still in effect.
		super.drawText();

		canvas.restoreState(OldState);
	}
}
