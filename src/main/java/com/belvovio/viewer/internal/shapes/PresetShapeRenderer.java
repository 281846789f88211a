/*
 * Draws a preset geometry whose path points, flags and connection sites are fixed tables, with two
 * adjust values read from shape properties 327 and 328. drawShape builds a ShapeGeometry7 from
 * these tables. It wraps that in a ShapeGeometry2 with the item's size, line and fill, then draws
 * it on the canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.lang.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import java.util.ArrayList;
import java.util.Iterator;

class PresetShapeRenderer extends ShapeRenderer4
{
	static final Point2[] pathPoints = new Point2[] {
			new Point2(0, 0),
			new Point2(-2147483648, 0),
			new Point2(-2147483648, -2147483647),
			new Point2(21600, -2147483647),
			new Point2(21600, 21600)
	};

	static final int[] pathFlags = new int[] {
			4, 32768
	};

	static final Point2[] emptyPathPoints = new Point2[] {
	};

	static final ConnectorSite[] connectionSites = new ConnectorSite[] {
			new ConnectorSite(8192, 327, 0, 0),
			new ConnectorSite(8192, 328, 0, 0),
			};

	PresetShapeRenderer(DrawingCanvas canvas, float width, float height, ShapeStyle8 style)
	{
		super(canvas, width, height, style);
	}

	/**
	 * Starts at 10800 each. It is replaced on each draw where the item has any properties, and is
	 * otherwise kept from the previous draw.
	 */
	private int[] adjustValues = new int[] {
			10800, 10800
	};

	@Override
	void drawShape() throws Exception
	{
		int uni = 1, width, height;

		int adj0 = 10800;
		int adj1 = 10800;

		width = (int) (textItem.getWidth());
		height = (int) (textItem.getHeight());
		ArrayList tempVar = textItem.options.properties;
		// Every matching property is assigned, so a later property with the same id overrides an
		// earlier one.
		if (tempVar.size() > 0)
		{
			{
				Iterator shapePropertyEnum = tempVar.iterator();
				while (shapePropertyEnum.hasNext())
				{
					ShapeProperty shapep = (ShapeProperty) shapePropertyEnum.next();
					if (shapep.getId() == 327)
						adj0 = (int) (UnitConverter.toInt(shapep.getValue()));
					if (shapep.getId() == 328)
						adj1 = (int) (UnitConverter.toInt(shapep.getValue()));
				}
			}
			adjustValues = new int[] {
					adj0, adj1
			};
		}

		//	create geo
		ShapeGeometry7 geo = new ShapeGeometry7(
				pathPoints, pathFlags, connectionSites,
				adjustValues, null,
				21600, 21600, -2147483648, -2147483648,
				emptyPathPoints
		);

		ShapeGeometry2 shape = new ShapeGeometry2(
				35,
				uni, uni, width, height,
				textItem.getLineFormat().getColor(), textItem.getLineFormat().getWeight(), textItem.getFillFormat().getColor(), geo);

		shape.setOpacity(textItem.getRotation());
		shape.setFilled(textItem.isFilled());
		shape.setClosed(textItem.isClosed());
		float x = 0;
		// An unfilled shape with a negative first adjust value is shifted right by that share of
		// the width on a 21600 scale: width 216 and adj0 -2160 give x = 21.6.
		if (!(textItem.isFilled()) && 0 > adj0)
			x = -width * (adj0 / 21600.0F);
		RectangleF2 r = new RectangleF2(x, uni, width, height);

		shape.draw(canvas, textItem, r);
	}
}
