/*
 * Transform that returns the given bounds unchanged and ignores the width argument.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class IdentityTransform extends ValueTransform
{
	@Override
	public final BoundsRect transform(BoundsRect lineExt, float fwidth)
	{
		return lineExt;
	}
}
