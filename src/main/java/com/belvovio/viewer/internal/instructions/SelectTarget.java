/*
 * Parses an index from a "*v#S" command and, when applied, makes it the selected target of the
 * host's color state if it names an existing palette entry.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class SelectTarget extends AbstractToken
{
	private int target= -1;

	@Override
	public String getText() { return "*vS"; }

	@Override
	public int matchLength(String pattern)
	{
		target= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		// The check is made against the palette at apply time, so the same token can pass or fail
		// depending on the palette in use at that moment.
		if (target>-1 && target < d.getColorState().getPalette().getEntries().length)
			d.getColorState().selectTarget(target);
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("*v#S", "#", IntFormatter.format(target))});
	}

}
