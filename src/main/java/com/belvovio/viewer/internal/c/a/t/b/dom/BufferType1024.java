/*
 * Subclass of Countable that passes 1024 to its superclass constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class BufferType1024 extends Countable
{
	public BufferType1024()
	{
		super(1024);
	}
}
