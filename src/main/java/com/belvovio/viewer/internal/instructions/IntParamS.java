/*
 * Parses the number of a "&p#S" command and, when applied, passes it to the host's setParamS if it
 * is between 0 and 32767 inclusive, the same rule CompositeParams uses for "s".
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class IntParamS extends AbstractToken
{
	/**
	 * Stays -1 until matchLength runs, which keeps applyTo from calling the setter.
	 */
	private int sParam= -1;

	@Override
	public String getText() { return "&pS"; }

	@Override
	public int matchLength(String pattern)
	{
		sParam= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		if (sParam>=0 && sParam<=32767)
			d.setParamS(sParam);
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("&p#S", "#", IntFormatter.format(sParam))});
	}

}
