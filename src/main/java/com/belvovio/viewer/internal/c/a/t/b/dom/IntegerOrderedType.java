/*
 * OrderedType variant that reports kind 32 instead of the inherited 31.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class IntegerOrderedType extends OrderedType
{
	public IntegerOrderedType()
	{
	}

	@Override
	public int getKind()
	{
		return 32;
	}
}
