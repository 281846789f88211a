/*
 * Parses the number of a "&b#M" command and, when applied, turns the host's color-state toggle off
 * for 0 and on for 1.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ToggleFlag extends AbstractToken
{
	private int flag= -1;

	@Override
	public String getText() { return "&bM"; }

	@Override
	public int matchLength(String pattern)
	{
		flag= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		// Other values, including the -1 left when matchLength never ran, keep the current toggle
		// setting.
		if (flag==0)
			d.getColorState().setToggle(false);
		else if (flag==1)
			d.getColorState().setToggle(true);
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("&b#M", "#", IntFormatter.format(flag))});
	}

}
