/*
 * Base for raw payloads nested in object records; it reports type 16392 and adds an abstract kind
 * that the enclosing record writes.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

public abstract class PayloadRecord extends EmfPlusRecord
{
	@Override
	public int getType()
	{
		return 16392;
	}

	public abstract int getKind();
}
