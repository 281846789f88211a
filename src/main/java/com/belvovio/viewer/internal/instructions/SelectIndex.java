/*
 * Parses an index from a "*v#I" command and, when applied, selects that palette entry in the
 * host's color state if the index is in range.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class SelectIndex extends AbstractToken
{
	private int index= -1;

	@Override
	public String getText() { return "*vI"; }

	@Override
	public int matchLength(String pattern)
	{
		index= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		// The range comes from the current palette's entry count: with 8 entries, indexes 0 to 7
		// are selected, while 8 and -1 are ignored.
		if (index>-1 && index < d.getColorState().getPalette().getEntries().length)
			d.getColorState().selectIndex(index);
	}

	@Override
	public String toString()
	{
		String x= formatNumber(index, fourDigitStyle);
		return Strings.concat(new String[]{emptyText, Strings.replace("*v#I", "#", x)});
	}

}
