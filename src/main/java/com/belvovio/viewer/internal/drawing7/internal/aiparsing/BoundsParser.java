/*
 * Converts between rectangles and text of the form x1 y1 x2 y2: parsing turns the second corner
 * into width and height, and formatting adds them back.
 */
package com.belvovio.viewer.internal.drawing7.internal.aiparsing;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class BoundsParser
{
	/**
	 * Exactly four space-separated integers are required; any other count returns
	 * Rectangle2.getEmpty(), and a non-numeric part fails in parseInt. Example: "10 20 110 70"
	 * gives x 10, y 20, width 100, height 50.
	 */
	public static Rectangle2 parseRectangle(String value)
	{
		String[] values = StringFormatter.split(value, ' ');

		if (values.length == 4)
		{
			int[] ints = new int[4];
			for (int i = 0; i < 4; i++)
			{
				ints[i] = DoubleBytes.parseInt(values[i]);
			}

			return new Rectangle2(ints[0], ints[1], ints[2] - ints[0], ints[3] - ints[1]);
		}

		return Rectangle2.getEmpty();
	}

	/**
	 * Inverse of parseRectangle: x 10, y 20, width 100, height 50 formats back to "10 20 110 70".
	 */
	public static String formatRectangle(Rectangle2 rect)
	{
		return rect.getX() + " " + rect.getY() + " " + (rect.getX() + rect.getWidth()) + " "
				+ (rect.getY() + rect.getHeight());
	}

	/**
	 * Float counterpart with the same four-value rule, returning RectangleF2.getEmpty() for any
	 * other count.
	 */
	public static RectangleF2 parseRectangleF(String value)
	{
		String[] values = StringFormatter.split(value, ' ');

		if (values.length == 4)
		{
			float[] floats = new float[4];
			for (int i = 0; i < 4; i++)
			{
				floats[i] = DoubleBytes.parseFloat(values[i]);
			}

			return new RectangleF2(floats[0], floats[1], floats[2] - floats[0], floats[3] - floats[1]);
		}

		return RectangleF2.getEmpty();
	}

	public static String formatRectangleF(RectangleF2 rect)
	{
		return ConnectorShape.format(rect.getX(), "0.0") + " "
				+ ConnectorShape.format(rect.getY(), "0.0") + " "
				+ ConnectorShape.format(rect.getX() + rect.getWidth(), "0.0") + " "
				+ ConnectorShape.format(rect.getY() + rect.getHeight(), "0.0");
	}
}
