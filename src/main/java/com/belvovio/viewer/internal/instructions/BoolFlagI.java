/*
 * Parses the number of a "*b#F" command and, when applied, passes it to the host's color state as
 * a flag, but only if it is 0 or 1.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class BoolFlagI extends AbstractToken
{
	/**
	 * Stays -1 until matchLength runs, and applyTo's 0-or-1 check then ignores the token.
	 */
	private int flag= -1;

	@Override
	public String getText() { return "*bF"; }

	@Override
	public int matchLength(String pattern)
	{
		flag= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		if (flag==0 || flag==1)
			d.getColorState().setFlag((flag));
	}

	@Override
	public String toString()
	{
		// Rebuilds the command text by putting the number in place of '#', after emptyText; a flag
		// of 1 gives emptyText followed by "*b1F".
		return Strings.concat(new String[]{emptyText, Strings.replace("*b#F", "#", IntFormatter.format(flag))});
	}

}
