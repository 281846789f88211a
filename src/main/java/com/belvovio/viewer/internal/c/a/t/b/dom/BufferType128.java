/*
 * Countable subclass built with 128 that reports kind 25 from getKind.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class BufferType128 extends Countable
{
	public BufferType128()
	{
		super(128);
	}

	@Override
	public int getKind()
	{
		return 25;
	}
}
