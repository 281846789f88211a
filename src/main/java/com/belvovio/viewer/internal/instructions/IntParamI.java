package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class IntParamI extends AbstractToken
{
	private int iParam= -1;

	@Override
	public String getText() { return "&pI"; }

	@Override
	public int matchLength(String pattern)
	{
		iParam= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		// Negative values, including the initial -1, and values above 32767 are ignored.
		if (iParam>=0 && iParam<=32767)
			d.setParamI(iParam);
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("&p#I", "#", IntFormatter.format(iParam))});
	}

}
