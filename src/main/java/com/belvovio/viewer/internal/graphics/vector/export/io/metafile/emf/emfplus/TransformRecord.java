/*
 * Writes a 36-byte record of type 16428 that holds an affine transform as its 24 data bytes. The
 * flags word is 0 when the transform is relative and 8192 otherwise.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public class TransformRecord extends EmfPlusRecord
{
	private boolean isRelative;
	private AffineTransform transform;

	public TransformRecord(AffineTransform transform, boolean isRelative)
	{
		this.transform = transform;
		this.isRelative = isRelative;
	}

	@Override
	public int getType()
	{
		return 16428;
	}

	@Override
	public int getSize()
	{
		return 36;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16428);
		out.writeWord(this.isRelative ? 0 : 8192);
		out.writeDWord(36);
		// The transform fills the 24 bytes left after the 12-byte header, so writeTransform must
		// emit exactly that many.
		out.writeDWord(24);
		out.writeTransform(this.transform);
		return 36;
	}
}
