/*
 * Countable subclass built with 32 that reports kind 23 from getKind.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class BufferType32 extends Countable
{
	public BufferType32()
	{
		super(32);
	}

	@Override
	public int getKind()
	{
		return 23;
	}
}
