/*
 * FixedNumericType variant reporting kind 33, while space stays at 2 from its parent.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class Kind33Type extends FixedNumericType
{
	public Kind33Type()
	{
	}

	@Override
	public int getKind()
	{
		return 33;
	}
}
