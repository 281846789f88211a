/*
 * Holder for a base unit value, an int variant and a mirrored flag. The of method reuses three
 * shared instances for an unmirrored zero base and builds a new object in every other case.
 */
package com.belvovio.viewer.internal.layout7;

final class RenderMode
{
	private RenderMode(UnitValue a, int b, boolean c)
	{
		base = a;
		variant = b;
		mirrored = c;
	}

	static RenderMode of(UnitValue a, int b, boolean c)
	{
		// This is a reference comparison, so only the ZERO instance itself hits the shared
		// instances. Any variant other than 0 or 1 maps to TWO_MODE, so of(ZERO, 5,
		// false).getVariant() returns 2.
		if (a == UnitValue.ZERO && !c)
		{
			switch (b)
			{
				case 0:
					return ZERO_MODE;

				case 1:
					return ONE_MODE;

				case 2:
					return TWO_MODE;

				default:
					return TWO_MODE;
			}
		}
		else
		{
			// Non-zero bases and mirrored modes get a new instance that keeps the given variant
			// unchanged.
			return new RenderMode(a, b, c);
		}
	}

	final UnitValue getBase()
	{
		return base;
	}

	final int getVariant()
	{
		return variant;
	}

	final boolean isMirrored()
	{
		return mirrored;
	}

	private UnitValue base;

	private int variant;

	private boolean mirrored;

	private static RenderMode ZERO_MODE = new RenderMode(UnitValue.ZERO, 0, false);

	private static RenderMode ONE_MODE = new RenderMode(UnitValue.ZERO, 1, false);

	private static RenderMode TWO_MODE = new RenderMode(UnitValue.ZERO, 2, false);

}
