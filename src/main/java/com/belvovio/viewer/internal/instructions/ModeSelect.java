/*
 * Parses the mode of a "*l#W" command. When applied with mode 0 or 0x302,
 * PaletteFactory.applyModeData reads the token's data into the host's color state, and any other
 * mode leaves the state unchanged.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ModeSelect extends AbstractToken
{
	private int mode= -1;

	@Override
	public String getText() { return "*lW"; }

	@Override
	public int matchLength(String pattern)
	{
		mode= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		// Returns the mode itself rather than 0, like the other commands here that read getData().
		return mode;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		if (mode==0 || mode==0x302)
			PaletteFactory.applyModeData(getData(), d.getColorState());
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("*l#W", "#", IntFormatter.format(mode))});
	}

}
