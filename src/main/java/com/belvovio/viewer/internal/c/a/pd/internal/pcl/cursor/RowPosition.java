/*
 * Reads a vertical position in rows and records whether it is relative. On compose it converts the
 * position with PCLCalculator.fromRows, using the page's vertical motion index, before moving the
 * composer vertically. Parsing and the '+' handling follow the same rules as the horizontal dot
 * command, but with a float value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

public class RowPosition extends ParameterizedCommand
{
	public static final String PREFIX = "&aR";
	public static final String FORMAT_TEMPLATE = "&a#R";

	private float position;
	private boolean relative = false;

	@Override
	public int measureString(String escapeSequence)
	{
		String body = escapeSequence.substring(2, escapeSequence.length() - 1);
		// "&a+2.5R" gives 2.5 with relative false, and "&a2.5R" gives 2.5 relative. A negative
		// body leaves relative false.
		if (body.indexOf('+') > -1)
		{
			position = Float.parseFloat(body.substring(1));
		}
		else
		{
			position = Float.parseFloat(body);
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
		// Only values strictly between -32768 and 32768 are applied, and a non-relative zero is
		// skipped.
		if (position > -32768 && position < 32768)
		{
			if (position != 0 || relative)
			{
				composer.setVerticalPosition(PCLCalculator.fromRows(position, composer.getPageState().getVerticalMotionIndex()), relative);
			}
		}
	}

	@Override
	public String toString()
	{
		// Formats with fourDecimalFormat directly rather than through the formatFloat helper. A
		// '+' is then added back for positive non-relative values.
		String value = fourDecimalFormat.format(position);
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
