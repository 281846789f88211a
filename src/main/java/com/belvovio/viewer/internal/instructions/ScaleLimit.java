/*
 * Parses the limit of a "*m#W" command. When applied with a limit from 7 to 32766,
 * PaletteFactory.applyScaleData moves the token's data into the host's color state.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ScaleLimit extends AbstractToken
{
	private int limit= -1;

	@Override
	public String getText() { return "*mW"; }

	@Override
	public int matchLength(String pattern)
	{
		limit= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return limit;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		// The upper bound is exclusive here, so 32767 itself is ignored, unlike the inclusive
		// 32767 checks in the other commands.
		if (limit>=7 && limit<32767)
			PaletteFactory.applyScaleData(getData(), d.getColorState());
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("*m#W", "#", IntFormatter.format(limit))});
	}

}
