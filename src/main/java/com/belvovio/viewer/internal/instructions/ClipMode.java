/*
 * Parses the level of a "*v#W" command. When applied at level 6 or above, it builds an object from
 * the token's data with PaletteFactory.createClipMode and hands it to the host's tryProcess.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ClipMode extends AbstractToken
{
	private int level= -1;

	@Override
	public String getText() { return "*vW"; }

	@Override
	public int matchLength(String pattern)
	{
		// The number sits between the two-character prefix and the closing letter, which is why
		// the extent is length - 1 - 2.
		level= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		// Returns the parsed level rather than 0; the commands here that read getData() in applyTo
		// all return their number this way.
		return level;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		if (level>=6)
			d.tryProcess(PaletteFactory.createClipMode(getData()));
	}

	@Override
	public String toString()
	{
		StringBuilderWrapper result= new StringBuilderWrapper(emptyText);
		result.append(Strings.replace("*v#W", "#", IntFormatter.format(level)));
		return result.toString();
	}

}
