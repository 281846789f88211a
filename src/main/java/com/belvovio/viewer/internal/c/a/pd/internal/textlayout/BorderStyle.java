/*
 * Translates between lowercase border style names and integer style codes, and stores a width
 * beside the code. setStyle maps each of seven known names to a code, and getStyle maps those same
 * seven codes back, so a name set through setStyle reads back unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlayout;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class BorderStyle extends Element2
{
	public void setStyleCode(int styleCode)
	{
		this.style = styleCode;
	}

	public void setStyle(String styleName)
	{
		// Lowercasing makes the match case-insensitive. A name that matches no branch leaves the
		// current code as it was.
		styleName = StringHelper.toLower(styleName);
		if ("dotted".equals(styleName))
		{
			setStyleCode(36);
		}
		else if ("dashed".equals(styleName))
		{
			setStyleCode(31);
		}
		else if ("solid".equals(styleName))
		{
			setStyleCode(133);
		}
		else if ("double".equals(styleName))
		{
			setStyleCode(37);
		}
		else if ("groove".equals(styleName))
		{
			setStyleCode(55);
		}
		else if ("ridge".equals(styleName))
		{
			setStyleCode(119);
		}
		else if ("none".equals(styleName))
		{
			setStyleCode(95);
		}
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getStyleCode()
	{
		return style;
	}

	public String getStyle()
	{
		switch (getStyleCode())
		{
		case 133:
			return "solid";
		case 31:
			return "dashed";
		case 37:
			return "double";
		case 36:
			return "dotted";
		case 95:
			return "none";
		case 55:
			return "groove";
		case 119:
			return "ridge";
		// Reached only when setStyleCode stored a code that setStyle never produces.
		default:
			throw new InvalidOperationException2(StringHelper.concat(new String[] {
					"Unsupported rule style: ", IntParser.format(getStyleCode()) }));
		}
	}

	public int getWidth()
	{
		return width;
	}

	/**
	 * By default getStyle reports "solid" and the width is 1000.
	 */
	private int style = 133;
	private int width = 1000;
}
