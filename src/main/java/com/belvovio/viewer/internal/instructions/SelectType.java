/*
 * Parses the type of a "*r#U" command. For -3, 1 or 3, it asks PaletteFactory.createForType for a
 * matching object and passes that object to the host's tryProcess.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class SelectType extends AbstractToken
{
	private int type= -1;

	@Override
	public String getText() { return "*rU"; }

	@Override
	public int matchLength(String pattern)
	{
		type= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		// Only these three values are accepted; the initial -1 and all other values leave the host
		// untouched.
		if (type==-3 || type==1 || type==3)
			d.tryProcess(PaletteFactory.createForType(type));
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("*r#U", "#", IntFormatter.format(type))});
	}
}
