/*
 * Forwards ordered application to its delegate unchanged, and always reports itself nullable
 * whatever the delegate reports.
 */
package com.belvovio.viewer.internal.schema.types;

public final class WildcardHandler extends RangeList
{
	@Override
	public void applyOrdered(BitArray2 source, BitArray2 left, BitArray2[] right)
	{
		getDelegate().applyOrdered(source, left, right);
	}

	@Override
	public boolean isNullable()
	{
		return true;
	}
}
