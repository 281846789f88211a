/*
 * Slide element carrying a RestartTimeout handle fixed at construction. The public constructor
 * leaves it null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.RestartTimeout;

public class NativeHandleHolder extends SlideElementBase
{
	final RestartTimeout handle;

	public NativeHandleHolder()
	{
		this.handle = null;
	}

	NativeHandleHolder(RestartTimeout handle)
	{
		this.handle = handle;
	}
}
