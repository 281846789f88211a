/*
 * Parses the style of a "*i#W" command and returns it from matchLength. When applied, only style 8
 * makes PaletteFactory.applySelectedStyle read the token's data into the host's color state.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class StyleSelect extends AbstractToken
{
	private int style= -1;

	@Override
	public String getText() { return "*iW"; }

	@Override
	public int matchLength(String pattern)
	{
		style= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return style;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		// Every other value, the initial -1 included, skips the data entirely, so nothing from it
		// reaches the color state.
		if (style==8)
			PaletteFactory.applySelectedStyle(getData(), d.getColorState());
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("*i#W", "#", IntFormatter.format(style))});
	}

}
