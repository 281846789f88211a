/*
 * Writes a 36-byte record of type 16426 with zero flags and the given transform as its 24 data
 * bytes.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public class WorldTransformRecord extends EmfPlusRecord
{
	private AffineTransform transform;

	public WorldTransformRecord(AffineTransform transform)
	{
		this.transform = transform;
	}

	@Override
	public int getType()
	{
		return 16426;
	}

	@Override
	public int getSize()
	{
		return 36;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16426);
		out.writeWord(0);
		out.writeDWord(36);
		// The 24 is 36 minus the 12-byte header; the sizes written here hold only if
		// writeTransform emits exactly 24 bytes.
		out.writeDWord(24);
		out.writeTransform(this.transform);
		return 36;
	}
}
