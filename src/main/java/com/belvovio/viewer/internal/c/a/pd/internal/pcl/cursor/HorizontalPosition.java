/*
 * Reads a horizontal cursor position in dots and records whether it is relative. On compose it
 * converts the position with PCLCalculator.fromDots, using the page resolution, before moving the
 * composer's cursor. toString adds back a '+' where needed, so parsed sequences round-trip.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

public class HorizontalPosition extends ParameterizedCommand
{
	public static final String PREFIX = "*pX";
	public static final String FORMAT_TEMPLATE = "*p#X";

	private int position;
	private boolean relative = false;

	@Override
	public int measureString(String escapeSequence)
	{
		String body = escapeSequence.substring(2, escapeSequence.length() - 1);
		// A '+' anywhere in the body is treated as the first character and stripped, and relative
		// stays false. Without '+', a value of 0 or more sets relative. So "*p300X" is relative
		// 300, "*p+300X" is 300 with relative false, and -20 leaves relative false. measureString
		// only ever sets relative to true.
		if (body.indexOf('+') > -1)
		{
			position = Integer.parseInt(body.substring(1));
		}
		else
		{
			position = Integer.parseInt(body);
			if (position >= 0)
			{
				relative = true;
			}
		}
		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		// Values at or below -32768 are skipped.
		if (position > -32768)
		{
			// A non-relative zero, as from "*p+0X", does nothing, while "*p0X" is relative and is
			// applied.
			if (position != 0 || relative)
			{
				composer.setHorizontalPosition(PCLCalculator.fromDots((float) position, (int) composer.getPageState().getResolution()), relative);
			}
		}
	}

	@Override
	public String toString()
	{
		String value = String.valueOf(position);
		// Adds back the '+' only for positive non-relative values, so "*p+300X" round-trips and
		// -20 prints as "*p-20X".
		if (!relative && position > 0)
		{
			value = '+' + value;
		}

		return TextCommand.escapeTag + FORMAT_TEMPLATE.replace("#", value);
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}


	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public boolean isRelative()
	{
		return relative;
	}

	public void setRelative(boolean relative)
	{
		this.relative = relative;
	}
}
