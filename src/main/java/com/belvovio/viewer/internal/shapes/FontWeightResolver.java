/*
 * Base for name-to-index providers that never report themselves as the default. clampedIndex takes
 * the subclass's lookupIndex result, subtracts one when forced, and caps the result at 11.
 */
package com.belvovio.viewer.internal.shapes;

abstract class FontWeightResolver implements NameIndexProvider
{
	@Override
	public boolean isDefault()
	{
		return false;
	}

	@Override
	public int clampedIndex(String weightName, boolean forceFlag)
	{
		int base = this.lookupIndex(weightName);
		if (forceFlag)
		{
			--base;
		}

		// Only an upper bound applies. For example, lookup 13 gives 11, lookup 12 forced gives 11,
		// and lookup 0 forced gives -1.
		return base > 11 ? 11 : base;
	}

	protected abstract int lookupIndex(String weightName);

	protected double measureAdvance(FontSpec2 font)
	{
		return font.measureDigits(false, false, 1.0D);

	}
}
