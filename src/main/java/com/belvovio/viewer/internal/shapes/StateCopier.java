/*
 * Holds two optional BitFlags paths; copyFrom gives each non-null source path a new BitFlags of
 * the same size, then copies into it.
 */
package com.belvovio.viewer.internal.shapes;

class StateCopier
{
	BitFlags leftPath = null;
	BitFlags rightPath = null;

	/**
	 * Copies both paths of another instance.
	 */
	void copyFrom(StateCopier sc, CopyContext copyContext)
	{
		if (sc.leftPath != null)
		{
			leftPath = new BitFlags(sc.leftPath.getSize());
			leftPath.copyFrom(sc.leftPath, copyContext);
		}
		if (sc.rightPath != null)
		{
			rightPath = new BitFlags(sc.rightPath.getSize());
			rightPath.copyFrom(sc.rightPath, copyContext);
		}
	}
}
