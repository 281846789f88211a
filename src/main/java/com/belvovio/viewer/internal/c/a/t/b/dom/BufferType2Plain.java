/*
 * Countable subclass built with 2 that keeps the inherited getKind result.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class BufferType2Plain extends Countable
{
	public BufferType2Plain()
	{
		super(2);
	}
}
