/*
 * Draws one preset shape with ShapeGeometry2 from fixed tables in a 21600 by 21600 space. Six
 * adjustment values can be overridden by layout items with ids 327 to 332. render reads the item's
 * bounds, builds the geometry, fills white when no fill is set, and draws the shape and then its
 * text inside a saved canvas state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.core.engine.shapes.platform.lang.UnitConverter;
import com.belvovio.viewer.internal.core.engine.shapes.platform.lang.color.drawing2.GraphicsState;

/**
 * 绘制预设形状
 *
 */
class PresetGeometry extends ShapeRenderer4
{
	/**
	 * The first five points run round the corners of the full frame and come back to the start.
	 */
	static final Point2[] defaultPoints = new Point2[] {
	new Point2(0, 0),
	new Point2(21600, 0),
	new Point2(21600, 21600),
	new Point2(0, 21600),
	new Point2(0, 0),
	new Point2(Integer.MIN_VALUE, -Integer.MAX_VALUE),
	new Point2(-2147483646, -2147483645),
	new Point2(-2147483644, -2147483643) };

	static final int[] defaultFlags = new int[] {
	0x4,
	0x6000,
	0x8010,
	0x2,
	0xaa00,
	0x8000 };

	static final Point2[] arcPoints = new Point2[] {
	new Point2(10800, 0),
	new Point2(0, 10800),
	new Point2(10800, 21600),
	new Point2(21600, 10800),
	new Point2(Integer.MIN_VALUE, -Integer.MAX_VALUE) };

	/**
	 * Entries 327 to 334 use the same numbers render matches against item ids, but render reads
	 * only the first six.
	 */
	static final ConnectorSite[] guideDefs = new ConnectorSite[] {
	new ConnectorSite(8192, 327, 0, 0),
	new ConnectorSite(8192, 328, 0, 0),
	new ConnectorSite(8192, 329, 0, 0),
	new ConnectorSite(8192, 330, 0, 0),
	new ConnectorSite(8192, 331, 0, 0),
	new ConnectorSite(8192, 332, 0, 0),
	new ConnectorSite(8192, 333, 0, 0),
	new ConnectorSite(8192, 334, 0, 0) };

	/**
	 * An instance field, so values stored by one render call stay for later calls whose item list
	 * is empty.
	 */
	private int[] adjustments =
	{
	-10080,
	24300,
	-3600,
	4050,
	-1800,
	4050
	};

	static final PointPair[] pathRect =
	{
	new PointPair(0, 0, 21600, 21600)
	};


	PresetGeometry(DrawingCanvas paramGraphics2, float paramFloat1, float paramFloat2, Style paramStyle)
	{
		super(paramGraphics2, paramFloat1, paramFloat2, paramStyle);
	}

	@Override
	void render() throws Exception
	{
		// The casts truncate toward zero, so an x of 10.7 becomes 10. These truncated values feed
		// both the rectangle and ShapeGeometry2.
		int localFloat1 = (int) (textItem.getX());
		int localFloat2 = (int) (textItem.getY());
		int localFloat3 = (int) (textItem.getWidth());
		int localFloat4 = (int) (textItem.getHeight());
		RectangleF2 localRectangleF = new RectangleF2(localFloat1, localFloat2, localFloat3, localFloat4);

		GraphicsState localObject = canvas.saveState();
		canvas.setRenderingHint(4, true);

		Iterable<LayoutItem> localLayoutItem2 = textItem.data.items;
		// Defaults match the field's. An id absent from a non-empty list resets to its default,
		// and a repeated id keeps its last value.
		int i = -10080;
		int j = 24300;
		int k = -3600;
		int m = 4050;
		int i1 = -1800;
		int i2 = 4050;

		if (textItem.data.items.size() > 0)
		{
			for (LayoutItem localLayoutItem1 : localLayoutItem2)
			{
				if (localLayoutItem1.getId() == 327)
				{
					i = UnitConverter.toInt(localLayoutItem1.getValue());
				}
				if (localLayoutItem1.getId() == 328)
				{
					j = UnitConverter.toInt(localLayoutItem1.getValue());
				}
				if (localLayoutItem1.getId() == 329)
				{
					k = UnitConverter.toInt(localLayoutItem1.getValue());
				}
				if (localLayoutItem1.getId() == 330)
				{
					m = UnitConverter.toInt(localLayoutItem1.getValue());
				}
				if (localLayoutItem1.getId() == 331)
				{
					i1 = UnitConverter.toInt(localLayoutItem1.getValue());
				}
				if (localLayoutItem1.getId() == 332)
				{
					i2 = UnitConverter.toInt(localLayoutItem1.getValue());
				}
			}
			adjustments = new int[] { i, j, k, m, i1, i2 };
		}


		ShapeGeometry7 shapePath = new ShapeGeometry7(defaultPoints, defaultFlags,
				guideDefs, adjustments, pathRect, 21600, 21600,
				Integer.MIN_VALUE, Integer.MIN_VALUE, arcPoints);

		// The white fill is written into the item itself, so it remains after drawing.
		if (!textItem.getFill().isSet())
		{
			textItem.getFill().setColor(ArgbColor.white());
		}

        ShapeGeometry2 wmfPreset = new ShapeGeometry2(42, localFloat1, localFloat2, localFloat3, localFloat4,
                textItem.getStroke().getRotation(), textItem.getStroke().getSpacing(), textItem.getFill().getFlags(),
                shapePath);
		wmfPreset.applySettings(textItem.getSettings());

		wmfPreset.draw(canvas, textItem, localRectangleF);
		super.drawText();
		// Restores the state saved before hint 4 was set, once the shape and text are drawn.
		canvas.restoreState(localObject);
	}
}
