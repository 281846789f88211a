/*
 * Parses a left margin from its escape sequence and applies it to the page state only when the
 * value is not negative.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class LeftMargin extends TextCommand
{
	public static final String PREFIX = "&aL";
	public static final String FORMAT_TEMPLATE = "&a#L";

	/**
	 * Starts at -10, so compose skips an instance whose sequence was never measured.
	 */
	private int margin = -10;

	@Override
	public int measureString(String escapeSequence)
	{
		// A three-character sequence such as "&aL" has no digits and counts as margin 0, while
		// "&a12L" gives 12.
		if (escapeSequence.length() == 3)
			margin = 0;
		else
			margin = Integer.parseInt(escapeSequence.substring(2, escapeSequence.length()-1));

		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		// Negative margins, including the initial -10, leave the page state untouched.
		if (margin > -1)
		{
			composer.getPageState().setLeftMargin(margin);
		}	}

	@Override
	public String toString()
	{
		String param = String.valueOf(margin);

		return escapeTag + FORMAT_TEMPLATE.replace("#", param);
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}


	public int getMargin()
	{
		return margin;
	}

	public void setMargin(int margin)
	{
		this.margin = margin;
	}
}
