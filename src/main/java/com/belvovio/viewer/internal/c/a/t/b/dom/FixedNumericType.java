/*
 * NumericType variant reporting kind 32 and space 2 instead of 31 and 1.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class FixedNumericType extends NumericType
{
	public FixedNumericType()
	{
	}

	@Override
	public int getKind()
	{
		return 32;
	}

	@Override
	public int getSpace()
	{
		return 2;
	}
}
