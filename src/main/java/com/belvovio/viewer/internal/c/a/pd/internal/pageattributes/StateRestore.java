/*
 * Takes no parameters. On compose it resets the page margins and the text area when either differs
 * from its default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class StateRestore extends TextCommand
{
	public static final String PREFIX = "9";


	@Override
	public int measureString(String escapeSequence)
	{
		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		boolean restoreMargins = false;
		// The left edge counts as changed when the text origin x differs from the default left
		// margin. The width counts as changed when the text area width differs from the page
		// format width.
		if (composer.getPageState().getTextOrigin().x != composer.getPageState().getDefaultLeftMargin())
			restoreMargins = true;
		if (composer.getPageState().getTextArea().width != composer.getPageFormat().getWidth())
			restoreMargins = true;

		// Both resets run together even when only one of the two checks found a difference.
		if (restoreMargins)
		{
			composer.getPageState().resetMargins();
			composer.getPageState().resetTextArea();
		}
	}

	@Override
	public String toString()
	{
		return escapeTag + PREFIX;
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}
}
