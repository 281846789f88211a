/*
 * Ordered StringType variant with kind 31 and space 1; string parsing and length limits are
 * inherited.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class NumericType extends StringType
{
	public NumericType()
	{
	}

	@Override
	public int getKind()
	{
		return 31;
	}

	@Override
	public int getSpace()
	{
		return 1;
	}

	@Override
	public boolean isOrdered()
	{
		return true;
	}
}
