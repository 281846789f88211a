/*
 * Reads a path's mode and ratio, then its extensions, with mode serving as the extension flags.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.c.a.i.internal.records10.Blend;
import com.belvovio.viewer.internal.io5.BinaryReader;

class PathReader
{
	private final int size;

	public PathReader(int size)
	{
		this.size = size;
	}

	public final Blend readPath(BinaryReader reader)
	{
		Blend path = new Blend();
		path.setMode(reader.readInt32());
		path.setRatio(reader.readInt32());

		// Mode and ratio are two int32 values, so 8 bytes are removed from the size.
		int extensionSize = this.size - 8;
		path.setCurve(new ExtensionReader(path.getMode(), extensionSize).readExtensions(reader));

		return path;
	}
}
