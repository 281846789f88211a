/*
 * Writes a fixed 12-byte record of type 16386 with zero flags and a zero data size. It holds no
 * fields, and write returns 12 to match getSize.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class HeaderRecord extends EmfPlusRecord
{
	@Override
	public int getType()
	{
		return 16386;
	}

	@Override
	public int getSize()
	{
		return 12;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16386);
		out.writeWord(0);
		out.writeDWord(12);
		out.writeDWord(0);
		return 12;
	}
}
