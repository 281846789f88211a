/*
 * Draws a preset shape described by static geometry tables in a 21600 by 21600 coordinate space.
 * The text insets come from shape properties 327 to 330 when any properties exist. An auto fill is
 * replaced with white. The shape is drawn with the item's line and fill, then the text is drawn,
 * all inside a saved canvas state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class ShapePresets extends FrameElement
{
	/**
	 * The first five vertices trace the four corners of the square and close back at the origin.
	 */
	static final Point2[] pathVertices = new Point2[]
	{
		new Point2(0, 0),
		new Point2(21600, 0),
		new Point2(21600, 21600),
		new Point2(0, 21600),
		new Point2(0, 0),
		new Point2(Integer.MIN_VALUE, -2147483647),
		new Point2(-2147483646, -2147483645)
	};

	static final int[] pathTypes = new int[]
	{
		4,
		24576,
		32768,
		1,
		43520,
		32768
	};

	/**
	 * The first four points are the midpoints of the top, left, bottom and right edges.
	 */
	static final Point2[] guideVertices = new Point2[]
	{
		new Point2(10800, 0),
		new Point2(0, 10800),
		new Point2(10800, 21600),
		new Point2(21600, 10800),
		new Point2(Integer.MIN_VALUE, -2147483647)
	};

	/**
	 * Eight entries, for ids 327 to 334. render reads back only 327 to 330.
	 */
	static final ConnectorSite[] adjustValues = new ConnectorSite[]
	{
		new ConnectorSite(8192, 327, 0, 0),
		new ConnectorSite(8192, 328, 0, 0),
		new ConnectorSite(8192, 329, 0, 0),
		new ConnectorSite(8192, 330, 0, 0),
		new ConnectorSite(8192, 331, 0, 0),
		new ConnectorSite(8192, 332, 0, 0),
		new ConnectorSite(8192, 333, 0, 0),
		new ConnectorSite(8192, 334, 0, 0)
	};

	/**
	 * These defaults match the locals in render. The field is overwritten by each render that has
	 * properties, and it keeps that value for later calls.
	 */
	private int[] textInsets = new int[]{-1800, 24300, -1800, 4050};
	static final PointPair[] boundsList =
	{
		new PointPair(0, 0, 21600, 21600)
	};

	ShapePresets(DrawingCanvas canvas, float x, float y, ShapeStyle8 text)
	{
		super(canvas, x, y, text);
	}

	@Override
	void render() throws Exception
	{
		// Fractional position and size are truncated to ints before use.
		int x = (int) textItem.getLeft();
		int y = (int) textItem.getTop();
		int width = (int) textItem.getWidth();
		int height = (int) textItem.getHeight();

		RectangleF2 rect = new RectangleF2(x, y, width, height);
		GraphicsState state = canvas.saveState();
		canvas.setRenderOption(4, true);

		Iterable<ShapeProperty> items = textItem.options.properties;

		int top = -1800;
		int left = 24300;
		int right = -1800;
		int bottom = 4050;

		// When any properties exist the array is rebuilt, so ids missing from the list fall back
		// to the local defaults rather than to earlier values.
		if (textItem.options.properties.size() > 0)
		{
			for (ShapeProperty val : items)
			{
				if (val.getId() == 327)
				{
					top = UnitConverter.toInt(val.getValue());
				}

				if (val.getId() == 328)
				{
					left = UnitConverter.toInt(val.getValue());
				}

				if (val.getId() == 329)
				{
					right = UnitConverter.toInt(val.getValue());
				}

				if (val.getId() == 330)
				{
					bottom = UnitConverter.toInt(val.getValue());
				}
			}

			textInsets = new int[]{top, left, right, bottom};
		}

		ShapeGeometry7 path = new ShapeGeometry7(pathVertices, pathTypes, adjustValues, textInsets, boundsList, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guideVertices);

		// This writes white into the item's own fill format, so the change stays after drawing.
		if (textItem.getFillFormat().isAuto())
		{
			textItem.getFillFormat().setColor(ArgbColor.white());
		}

		ShapeGeometry2 shape = new ShapeGeometry2(180, x, y, width, height, textItem.getLineFormat().getColor(), textItem.getLineFormat().getWeight(), textItem.getFillFormat().getColor(), path);
		shape.setRotation(textItem.getRotation());
		shape.draw(canvas, textItem, rect);
		// Text is drawn after the shape, so it is painted over the shape.
		super.drawText();

		canvas.restoreState(state);
	}
}
