/*
 * Holds encoded PNG bytes and writes them after a 20-byte header of width, height, a
 * stride-derived value, stride and a format flag, then pads to a 4-byte multiple. The only
 * constructor sets useRawFormat, so the third DWord is 0, the fifth is 1, and width, height and
 * stride stay 0.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class PngImageData extends PayloadRecord
{
	byte[] pngBytes;
	private int widthPx;
	private int heightPx;
	private int stride;
	private boolean useRawFormat = false;

	public PngImageData(byte[] pngBytes)
	{
		this.useRawFormat = true;
		this.pngBytes = pngBytes;
	}

	@Override
	public int getKind()
	{
		return 1;
	}

	@Override
	public int getSize()
	{
		// Padding brings the bytes to a multiple of four. For example, 10 PNG bytes need (4 - 2) %
		// 4 = 2 pad bytes for a total of 32, and 12 bytes need 0 for a total of 32.
		return 20 + pngBytes.length + (4 - pngBytes.length % 4) % 4;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeDWord(this.widthPx);
		out.writeDWord(this.heightPx);
		out.writeDWord(this.useRawFormat ? 0 : (this.stride >> 19 & 31) * this.widthPx);
		out.writeDWord(this.stride);
		out.writeDWord(this.useRawFormat ? 1 : 0);
		out.writeBytes(this.pngBytes);
		// Zero bytes fill the same padding counted in getSize, so the next record starts on a
		// DWord boundary.
		for (int padding = (4 - this.pngBytes.length % 4) % 4; padding > 0; --padding)
		{
			out.writeUnsignedByte(0);
		}
		return 20 + pngBytes.length + (4 - pngBytes.length % 4) % 4;
	}
}
