/*
 * Parses the number of a "*t#J" command and, when applied, stores it directly in the color state's
 * writeTarget field.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class WriteTarget extends AbstractToken
{
	private int writeTarget= -1;

	@Override
	public String getText() { return "*tJ"; }

	@Override
	public int matchLength(String pattern)
	{
		writeTarget= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		// There is no range check, so any parsed value, or -1 if matchLength never ran, is written
		// as it is.
		d.getColorState().writeTarget= writeTarget;
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("*t#J", "#", IntFormatter.format(writeTarget))});
	}

}
