/*
 * Delegates ordered application and nullability to the delegate, then for each index set in left,
 * ORs source into right[i].
 */
package com.belvovio.viewer.internal.schema.types;

public final class ForwardingParticleHandler extends RangeList
{
	@Override
	public void applyOrdered(BitArray2 source, BitArray2 left, BitArray2[] right)
	{
		getDelegate().applyOrdered(source, left, right);
		// The scan starts from -1 and stops when nextSetBit returns -1.
		for (int i = left.nextSetBit(-1); i != -1; i = left.nextSetBit(i))
			right[i].or(source);
	}

	@Override
	public boolean isNullable()
	{
		return getDelegate().isNullable();
	}
}
