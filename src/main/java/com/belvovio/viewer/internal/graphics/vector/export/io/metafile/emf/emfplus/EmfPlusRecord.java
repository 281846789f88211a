/*
 * Base type for EMF+ records: getType names the record type, getSize gives its byte length, and
 * write emits it and returns the size it reports.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public abstract class EmfPlusRecord
{
	public abstract int getType();

	public abstract int getSize();

	abstract public int write(EmfOutputStream out) throws IOException;
}
