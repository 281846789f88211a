/*
 * Writes a 16-byte EMF+ record of type 16422 with a zero flags word, a data size of 4 and the
 * region id as its only data DWord.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class ClipRecord extends EmfPlusRecord
{
	private int regionId;

	public ClipRecord(int regionId)
	{
		this.regionId = regionId;
	}

	@Override
	public int getType()
	{
		return 16422;
	}

	@Override
	public int getSize()
	{
		return 16;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16422);
		out.writeWord(0);
		out.writeDWord(16);
		// The data size is the 16-byte total minus the 12 bytes of type, flags, size and data-size
		// fields.
		out.writeDWord(4);
		out.writeDWord(this.regionId);
		return 16;
	}
}
