/*
 * Parses a decimal ratio from a "*t#I" command and, when applied, sets it on the host's color
 * state if it lies between 0 and 32767. toString writes it back with FloatUtils.toString.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class LevelRatio extends AbstractToken
{
	/**
	 * The initial -1 is below the accepted range, so applyTo does nothing before matchLength has
	 * run.
	 */
	private float ratio= -1;

	@Override
	public String getText() { return "*tI"; }

	@Override
	public int matchLength(String pattern)
	{
		ratio= FloatUtils.parseFloat(Strings.substring(pattern, 2, pattern.length() - 1 - 2), plainStyle);
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		if (ratio>=0 && ratio<=32767)
			d.getColorState().setRatio(ratio);
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("*t#I", "#", FloatUtils.toString(ratio))});
	}

}
