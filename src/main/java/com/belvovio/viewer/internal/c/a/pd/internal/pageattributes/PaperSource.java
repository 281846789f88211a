/*
 * Reads a paper source number from its escape sequence, maps it through PaperSizes2.getPaperCode
 * during compose, and asks the composer to select the mapped code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PaperSizes2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class PaperSource extends TextCommand
{
	public static final String PREFIX = "&lH";
	public static final String FORMAT_TEMPLATE = "&l#H";

	private int source;

	@Override
	public int measureString(String escapeSequence)
	{
		// "&l4H" yields source 4. The raw number is kept rather than the mapped code, so toString
		// prints what was read.
		source = Integer.parseInt(escapeSequence.substring(2,escapeSequence.length()-1));
		return 0;
	}

	@Override
	public void compose(PclComposer composer)
	{
		int paperCode = PaperSizes2.getPaperCode(source);
		// A mapped value of -1 means no selection is made and the composer is not called.
		if (paperCode != -1)
		{
			composer.selectPaperSource(paperCode);
		}
	}

	@Override
	public String toString()
	{
		String param = String.valueOf(source);

		return escapeTag + FORMAT_TEMPLATE.replace("#", param);
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}


	public int getSource()
	{
		return source;
	}

	public void setSource(int source)
	{
		this.source = source;
	}
}
