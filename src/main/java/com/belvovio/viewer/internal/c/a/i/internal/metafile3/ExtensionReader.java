/*
 * Reads the optional tail of a path record: an extra block when flag bit 2 is set, then image data
 * if enough of the record's length remains.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.c.a.i.internal.records10.PenObject;
import com.belvovio.viewer.internal.io5.BinaryReader;

class ExtensionReader
{
	private final int flags;
	private final int length;

	public ExtensionReader(int flags, int length)
	{
		this.flags = flags;
		this.length = length;
	}

	public final PenObject readExtensions(BinaryReader reader)
	{
		// The start position lets the bytes used by the extra block be subtracted from length; for
		// example, length 100 with 30 used leaves 70.
		long startOffset = reader.getBaseStream().getPosition();

		PenObject curve = new PenObject();
		if ((flags & 2) > 0)
		{
			curve.setExtra(ExtraParser.read(reader));
		}

		// the bytes left in the record hold image data only when more than 24 remain
		int availableLength = this.length - (int) (reader.getBaseStream().getPosition() - startOffset);
		if (availableLength > 24)
		{
			curve.setImage(new ImageDataReader(null, availableLength, availableLength).read(reader));
		}

		return curve;
	}
}
