/*
 * A CloneableStyle whose getKind always returns 2, with no other behavior of its own.
 */
package com.belvovio.viewer.internal.layout7;

final class TwoValueNode extends CloneableStyle
{
	@Override
	final int getKind()
	{
		return 2;
	}
}
