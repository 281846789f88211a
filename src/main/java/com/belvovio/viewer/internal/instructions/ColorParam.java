/*
 * Parses the value of a "&p#C" command and, when applied, sets the host's C parameter if the value
 * is 0, 1, 2 or 6. CompositeParams applies the same check to its C letter.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ColorParam extends AbstractToken
{
	private int cParam= -1;

	@Override
	public String getText() { return "&pC"; }

	@Override
	public int matchLength(String pattern)
	{
		cParam= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		// The default -1 fails this check, so a token that was never parsed leaves the parameter
		// alone.
		if ((cParam>=0 && cParam<=2) || cParam==6)
			d.setParamC(cParam);
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("&p#C", "#", IntFormatter.format(cParam))});
	}

}
