/*
 * StringType variant marked as ordered and reporting kind 31 instead of 12.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class OrderedType extends StringType
{
	public OrderedType()
	{
	}

	@Override
	public int getKind()
	{
		return 31;
	}

	@Override
	public boolean isOrdered()
	{
		return true;
	}
}
