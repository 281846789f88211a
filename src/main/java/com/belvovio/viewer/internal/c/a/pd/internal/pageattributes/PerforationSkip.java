/*
 * Reads a perforation-skip number from its escape sequence and turns it into an on or off flag on
 * the composer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class PerforationSkip extends TextCommand
{
	public static final String PREFIX = "&lL";
	public static final String FORMAT_TEMPLATE = "&l#L";

	private int value;

	@Override
	public int measureString(String escapeSequence)
	{
		// "&l1L" gives 1 and "&l0L" gives 0. The number itself is kept, so toString reproduces it.
		value = Integer.parseInt(escapeSequence.substring(2,escapeSequence.length()-1));
		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		// Only 0 turns skipping off; every other value, including 2 or a negative, turns it on.
		if (value == 0)
		{
			composer.setPerforationSkip(false);
		}
		else
		{
			composer.setPerforationSkip(true);
		}
	}

	@Override
	public String toString()
	{
		String param = String.valueOf(value);

		return escapeTag + FORMAT_TEMPLATE.replace("#", param);
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}


	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
