/*
 * Reads a table cell's edge settings and alignment from a diagram parameter list. Fixed defaults
 * are set first, then overwritten for each recognised type code. Edge values are kept as ints
 * behind getters, and alignment goes through the base class setters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;
import com.belvovio.viewer.internal.core.api.shapes.common.util.StringSwitchMap;

class TableCellProperties extends AlignmentBase
{
	/**
	 * Defaults used when no matching parameter appears: left 2, top 3, right and bottom 0.
	 */
	private int leftEdge = 2;
	private int topEdge = 3;
	private int rightEdge = 0;
	private int bottomEdge = 0;
	private static final StringSwitchMap sideNames = new StringSwitchMap("t", "b", "r", "l");

	public final int getLeftEdge()
	{
		return leftEdge;
	}

	public final int getTopEdge()
	{
		return topEdge;
	}

	public final int getRightEdge()
	{
		return rightEdge;
	}

	public final int getBottomEdge()
	{
		return bottomEdge;
	}

	/**
	 * Parameters with other type codes are ignored; if a code repeats, the last one wins because
	 * each match reassigns the value.
	 */
	public TableCellProperties(DiagramParam param)
	{
		setVerticalAlignment(2);
		setHorizontalAlignment(2);

		for (TypedValue pair : param.getParams())
		{
			if (pair.getTypeCode() == 22)
			{
				leftEdge = parseOrigin(pair.getValue());
			}
			else if (pair.getTypeCode() == 8)
			{
				topEdge = parseBorderStyle(pair.getValue());
			}
			else if (pair.getTypeCode() == 40)
			{
				rightEdge = parseOrigin(pair.getValue());
			}
			else if (pair.getTypeCode() == 39)
			{
				bottomEdge = parseBorderStyle(pair.getValue());
			}
			else if (pair.getTypeCode() == 21)
			{
				setHorizontalAlignment(parseHorizontalAlignment(pair.getValue()));
			}
			else if (pair.getTypeCode() == 54)
			{
				setVerticalAlignment(parseVerticalAlignment(pair.getValue()));
			}
		}
	}

	/**
	 * sideNames indexes 0 to 3 map to 1, 2, 4 and 3, so for example index 2 gives 4; any other
	 * index gives 0.
	 */
	private int parseBorderStyle(String value)
	{
		switch (sideNames.indexOf(value))
		{
			case 0: 
				return 1;
			case 1: 
				return 2;
			case 2: 
				return 4;
			case 3: 
				return 3;
		}
		return 0;
	}
}
