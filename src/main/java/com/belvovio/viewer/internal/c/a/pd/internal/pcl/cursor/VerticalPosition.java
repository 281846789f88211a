/*
 * Reads a vertical position in decipoints and records whether it is relative. On compose it
 * converts the position with PCLCalculator.fromDecipoints before moving the composer's cursor
 * vertically. The sign rules match the other position commands: a '+' leaves the value
 * non-relative, and an unsigned value of 0 or more marks it relative.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

public class VerticalPosition extends ParameterizedCommand
{
	public static final String PREFIX = "&aV";
	public static final String FORMAT_TEMPLATE = "&a#V";

	private float position;
	private boolean relative = false;

	@Override
	public int measureString(String escapeSequence)
	{
		String body = escapeSequence.substring(2, escapeSequence.length() - 1);
		if (body.indexOf('+') > -1)
		{
			// Uses the inherited parseFloat helper rather than Float.parseFloat.
			position = parseFloat(body.substring(1));
		}
		else
		{
			position = parseFloat(body);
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
		// Accepts only values strictly between -32768 and 32768, and a non-relative zero is
		// skipped.
		if (position > -32768 && position < 32768)
		{
			if (position != 0 || relative)
			{
				// The cast to int drops any fraction before conversion, so 72.75 decipoints is
				// converted as 72.
				composer.setVerticalPosition(PCLCalculator.fromDecipoints((int) position), relative);
			}
		}
	}

	@Override
	public String toString()
	{
		// Prints two decimals, so the fraction dropped in compose still shows here.
		String value = twoDecimalFormat.format(position);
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


	public float getPosition()
	{
		return position;
	}

	public void setPosition(float position)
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
