/*
 * Holds attribute strings for a path element. It turns the coordinate text into two floats on
 * first request, using the parser given at construction.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StringUtils;

class PathAttributes
{
	private PathDataParser numberParser;
	boolean isVisible = false;
	boolean isLocked = false;
	boolean isClosed = false;
	String type;
	String coordinateText;
	private float[] coordinates;
	String style;
	String fill;
	String stroke;
	String font;
	String unit;
	String name;

	public float[] getCoordinates()
	{
		// The result is parsed once and cached; for example, "3 4" gives [3, 4], but any text that
		// does not split into exactly two parts leaves both values at 0.
		if (this.coordinates == null)
		{
			this.coordinates = new float[2];
			String[] coords = StringUtils.split(this.coordinateText, ' ');
			if (coords.length == 2)
			{
				for (int i = 0; i < 2; i++)
				{
					this.coordinates[i] = this.numberParser.evaluateOperand(coords[i].trim());
				}
			}
		}
		return this.coordinates;
	}

	private PathAttributes()
	{
	}

	PathAttributes(PathDataParser numberParser)
	{
		this.numberParser = numberParser;
	}
}
