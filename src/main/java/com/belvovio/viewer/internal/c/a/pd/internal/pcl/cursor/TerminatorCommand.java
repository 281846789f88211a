/*
 * Takes no parameters and, when composed, asks the composer for a half line feed. toString is the
 * escape tag followed by "=".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class TerminatorCommand extends TextCommand
{
	public static final String PREFIX = "=";

	@Override
	public int measureString(String escapeSequence)
	{
		// Nothing is read from the sequence.
		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		composer.halfLineFeed();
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
