/*
 * Parses a decimal value from a "*v#A" command and, when applied, sets component A of the host's
 * color state if the value lies within -32767 to 32767. FloatParamB and FloatParamC do the same
 * for components B and C.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class FloatParamA extends AbstractToken
{
	/**
	 * -32768 sits just below the accepted range, so a token that was never parsed sets nothing.
	 */
	private float value= -32768;

	@Override
	public String getText() { return "*vA"; }

	@Override
	public int matchLength(String pattern)
	{
		value= FloatUtils.parseFloat(Strings.substring(pattern, 2, pattern.length() - 1 - 2), plainStyle);
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		if (value>= -32767 && value<=32767)
			d.getColorState().setComponentA(value);
	}

	@Override
	public String toString()
	{
		String x= formatNumber(value, fourDigitStyle);
		return Strings.concat(new String[]{emptyText, Strings.replace("*v#A", "#", x)});
	}

}
