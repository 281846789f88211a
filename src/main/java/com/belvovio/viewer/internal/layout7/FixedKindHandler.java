/*
 * A CloneableStyle variant whose getKind always returns 4.
 */
package com.belvovio.viewer.internal.layout7;

final class FixedKindHandler extends CloneableStyle
{
	@Override
	final int getKind()
	{
		return 4;
	}
}
