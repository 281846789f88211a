/*
 * Parses a decimal horizontal motion index from its escape sequence, passes it to the page state
 * on compose, and prints it back with the inherited four-decimal formatting.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class HorizontalMotionIndex extends TextCommand
{
	public static final String PREFIX = "&kH";
	public static final String FORMAT_TEMPLATE = "&k#H";

	private float index;

	@Override
	public int measureString(String escapeSequence)
	{
		// The body between the prefix and the terminator letter is parsed as a float, so "&k7.5H"
		// gives 7.5; a plain integer body also parses.
		index = Float.parseFloat(escapeSequence.substring(2,escapeSequence.length()-1));
		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		composer.getPageState().setHorizontalMotionIndex(index);
	}

	@Override
	public String toString()
	{
		// The value goes through the inherited four-decimal formatter, so the printed text can
		// differ from the text that was parsed.
		String param = formatFloat(index, fourDecimalFormat);

		return escapeTag + FORMAT_TEMPLATE.replace("#", param);
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}

	public float getIndex()
	{
		return index;
	}

	public void setIndex(float index)
	{
		this.index = index;
	}
}
