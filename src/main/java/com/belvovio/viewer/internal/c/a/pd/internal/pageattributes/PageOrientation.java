/*
 * Reads an orientation code from its escape sequence and passes it to the composer, but only for
 * codes 0 through 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class PageOrientation extends TextCommand
{
	public static final String PREFIX = "&lO";
	public static final String FORMAT_TEMPLATE = "&l#O";

	private int orientation;

	@Override
	public int measureString(String escapeSequence)
	{
		// "&l1O" gives 1. A body that is not an integer makes parseInt throw.
		orientation = Integer.parseInt(escapeSequence.substring(2,escapeSequence.length()-1));
		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		// Codes outside 0 to 3, such as 4 or -1, are dropped without any call to the composer.
		if (orientation > -1 && orientation < 4)
		{
			composer.setOrientation(orientation);
		}
	}

	@Override
	public String toString()
	{
		String param = String.valueOf(orientation);

		return escapeTag + FORMAT_TEMPLATE.replace("#", param);
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}

	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}
}
