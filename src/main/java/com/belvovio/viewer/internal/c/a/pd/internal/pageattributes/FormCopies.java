/*
 * Reads a copy count from a form-copies escape sequence, stores it, hands it to the composer's
 * page state on compose, and writes it back out in the same form. measureString has to run before
 * compose or toString, or the count is still zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class FormCopies extends TextCommand
{
	public static final String PREFIX = "&lF";
	public static final String FORMAT_TEMPLATE = "&l#F";

	private int copies;

	@Override
	public int measureString(String escapeSequence)
	{
		// The number is the text between the two-character prefix and the final letter, so "&l3F"
		// gives 3. A body that is not an integer makes parseInt throw.
		copies = Integer.parseInt(escapeSequence.substring(2,escapeSequence.length()-1));
		return 0;
	}

	@Override
	public boolean isTerminated()
	{
		return false;
	}

	@Override
	public void compose(PclComposer composer)
	{
		composer.getPageState().setCopies(copies);
	}

	@Override
	public String toString()
	{
		String param = String.valueOf(copies);

		return escapeTag + FORMAT_TEMPLATE.replace("#", param);
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}

	public int getCopies()
	{
		return copies;
	}

	public void setCopies(int copies)
	{
		this.copies = copies;
	}
}
