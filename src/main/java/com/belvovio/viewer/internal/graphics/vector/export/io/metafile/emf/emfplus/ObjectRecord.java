/*
 * Base for object payloads nested in other records; it reports type 16392 and adds an abstract
 * kind.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

public abstract class ObjectRecord extends EmfPlusRecord
{
	@Override
	public int getType()
	{
		return 16392;
	}

	public abstract int getKind();
}
