/*
 * Countable subclass built with 2 that reports kind 19 from getKind.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class BufferType2 extends Countable
{
	public BufferType2()
	{
		super(2);
	}

	@Override
	public int getKind()
	{
		return 19;
	}
}
