/*
 * Base of the fill variants, each reporting its own fill-type code. equals compares codes only,
 * and treats codes 3 to 6 as never equal, even to the same object. hashCode keeps Object's
 * identity hash.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Casts;

public abstract class FillBase
{
	abstract int getFillType();

	abstract void copyFrom(FillBase source, CopyContext context);

	@Override
	public boolean equals(Object obj)
	{
		final FillBase source = Casts.tryCast(obj, FillBase.class);

		if (source == null)
		{
			return false;
		}

		if (this.getFillType() != source.getFillType())
		{
			return false;
		}

		switch (this.getFillType())
		{
			case 3:
			case 4:
			case 5:
			case 6:
			{
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
