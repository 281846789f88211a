/*
 * Font face whose kind is always reported as 2.
 */
package com.belvovio.viewer.internal.shapes;

class IntProvider extends FontFace
{

	@Override
	int getKind()
	{
		return 2;
	}
}
