/*
 * Reads a lines-per-inch value, keeps it as a whole number, and sets it on the page state during
 * compose. toString rebuilds the sequence from that whole number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class LinesPerInch extends TextCommand
{
	public static final String PREFIX = "&lD";
	public static final String FORMAT_TEMPLATE = "&l#D";

	private int lines;

	@Override
	public int measureString(String escapeSequence)
	{
		String body = escapeSequence.substring(2, escapeSequence.length() - 1);
		// A body with a decimal point is parsed as a float and truncated toward zero, so "&l6.5D"
		// stores 6 and prints back as "&l6D". A body without a point is parsed as an int.
		if (body.indexOf('.') > -1)
		{
			lines = (int) Float.parseFloat(body);
		}
		else
		{
			lines = Integer.parseInt(body);
		}
		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		composer.getPageState().setLinesPerInch(lines);
	}

	@Override
	public String toString()
	{
		String param = String.valueOf(lines);
		return escapeTag + FORMAT_TEMPLATE.replace("#", param);
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}

	public int getLines()
	{
		return lines;
	}

	public void setLines(int lines)
	{
		this.lines = lines;
	}
}
