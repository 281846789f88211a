/*
 * Parses a decimal page length from its escape sequence and sets it on the page state only when it
 * lies strictly between -1 and 32768.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class PageLength extends TextCommand
{
	public static final String PREFIX = "&lC";
	public static final String FORMAT_TEMPLATE = "&l#C";

	private float length;

	@Override
	public int measureString(String escapeSequence)
	{
		// "&l66C" yields 66.0 and "&l10.5C" yields 10.5.
		length = Float.parseFloat(escapeSequence.substring(2, escapeSequence.length() - 1));
		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		// Values outside the open range, such as 32768 or -1, are ignored and the page state keeps
		// its current length.
		if (length > -1 && length < 32768)
		{
			composer.getPageState().setPageLength(length);
		}
	}

	@Override
	public String toString()
	{
		String param = formatFloat(length, fourDecimalFormat);
		return escapeTag + FORMAT_TEMPLATE.replace("#", param);
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}

	public float getLength()
	{
		return length;
	}

	public void setLength(float length)
	{
		this.length = length;
	}
}
