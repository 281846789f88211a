/*
 * A CloneableStyle whose only distinction is reporting kind 5.
 */
package com.belvovio.viewer.internal.layout7;

final class KindFiveStyle extends CloneableStyle
{
	@Override
	final int getKind()
	{
		return 5;
	}
}
