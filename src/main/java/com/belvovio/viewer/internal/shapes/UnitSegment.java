/*
 * A FontFace variant that differs only in reporting kind 1.
 */
package com.belvovio.viewer.internal.shapes;

class UnitSegment extends FontFace
{
	@Override
	int getKind()
	{
		return 1;
	}
}
