/*
 * Parses the number of a "*p#P" command and, when applied, pauses the host for 0 and resumes it
 * for 1. Any other value, including the initial -1, does nothing.
 */
package com.belvovio.viewer.internal.instructions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class PlayState extends AbstractToken
{
	private int state= -1;

	@Override
	public String getText() { return "*pP"; }

	@Override
	public int matchLength(String pattern)
	{
		state= IntFormatter.parse(Strings.substring(pattern, 2, pattern.length() - 1 - 2));
		// Returns 0, unlike the commands here that go on to read data.
		return 0;
	}

	@Override
	public void applyTo(ContentHost d)
	{
		if (state==0)
			d.pause();
		else if (state==1)
			d.resume();
	}

	@Override
	public String toString()
	{
		return Strings.concat(new String[]{emptyText, Strings.replace("*p#P", "#", IntFormatter.format(state))});
	}

}
