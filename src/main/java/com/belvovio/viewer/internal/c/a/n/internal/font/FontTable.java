/*
 * Base for tables that serialize themselves. createPath wraps a new MemoryStream2 in a
 * BinaryWriter, lets writePath fill it, and returns the stream.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryWriter;

public abstract class FontTable
{
	public abstract void writePath(BinaryWriter bw);

	public MemoryStream2 createPath()
	{
		MemoryStream2 ms = new MemoryStream2();
		BinaryWriter bw = new BinaryWriter(ms);

		writePath(bw);

		return ms;
	}
}
