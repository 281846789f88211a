/*
 * Keeps start and end ArgbColor values: the setters copy the argument into held objects that are
 * never replaced, and the getters return duplicate() results of them.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

public final class PageBounds
{
	private ArgbColor startBounds = new ArgbColor();
	private ArgbColor endBounds = new ArgbColor();

	public ArgbColor getStart()
	{
		return this.startBounds.duplicate();
	}

	public void setStart(ArgbColor value)
	{
		value.copyTo(this.startBounds);
	}

	public ArgbColor getEnd()
	{
		return this.endBounds.duplicate();
	}

	public void setEnd(ArgbColor value)
	{
		value.copyTo(this.endBounds);
	}
}
