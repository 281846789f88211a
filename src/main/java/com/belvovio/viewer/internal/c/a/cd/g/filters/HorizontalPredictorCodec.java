/*
 * Adds a byte-wise horizontal difference predictor on top of a zip-backed buffer wrapped in an
 * endian-swap filter. Writes replace each row byte with its difference from the left neighbour
 * before passing the bytes down that chain. Reads pull the bytes up and rebuild them by running
 * sums. Rows are width bytes long and packed from index zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Size2;

public class HorizontalPredictorCodec extends PixelBuffer
{
	private final PixelBuffer predictor;

	public HorizontalPredictorCodec(byte[] bytes, Size2 size)
	{
		super(size.copy(), 8);
		ZipPixelBuffer zipBuffer = new ZipPixelBuffer(bytes, size.copy(), 8);
		predictor = new EndianSwapFilter(zipBuffer);
	}

	@Override
	protected boolean copiesInput()
	{
		return true;
	}

	@Override
	public byte[] getBytes()
	{
		return predictor.getBytes();
	}

	@Override
	public void readBytes(byte[] buffer)
	{
		if (buffer.length == 0)
			return;
		predictor.readBytes(buffer);
		decodeHorizontalDelta(buffer);
	}

	@Override
	public void writeBytes(byte[] bytes)
	{
		if (bytes.length == 0)
			return;
		// Encodes the caller's array in place, so after this call it holds differences, not pixel
		// values.
		encodeHorizontalDelta(bytes);
		predictor.writeBytes(bytes);
	}

	private void encodeHorizontalDelta(byte[] buffer)
	{
		int startIndex = 0;
		for (int y = 0; y < getImage().getHeight(); ++y)
		{
			int nextStartIndex = startIndex + getImage().getWidth();
			byte[] tmpRow = new byte[getImage().getWidth()];
			for (int ix = 0; ix < getImage().getWidth(); ix++)
			{
				tmpRow[ix] = buffer[startIndex + ix];
			}
			// Runs right to left so tmpRow[x - 1] still holds the original byte, and the first
			// byte stays as is; modulo 256, the row 10, 12, 15 encodes to 10, 2, 3, and decoding
			// restores it.
			for (int x = getImage().getWidth() - 1; x > 0; x--)
			{
				tmpRow[x] = (byte) ((tmpRow[x] & 0xFF) - (tmpRow[x - 1] & 0xFF));
				buffer[startIndex + x] = tmpRow[x];
			}
			startIndex = nextStartIndex;
		}
	}

	private void decodeHorizontalDelta(byte[] buffer)
	{
		int startIndex = 0;
		for (int y = 0; y < getImage().getHeight(); ++y)
		{
			int nextStartIndex = startIndex + getImage().getWidth();
			byte[] tmpRow = new byte[getImage().getWidth()];
			tmpRow[0] = buffer[startIndex];
			for (int x = 1; x < getImage().getWidth(); ++x)
			{
				tmpRow[x] = buffer[startIndex + x];
				tmpRow[x] = (byte) ((tmpRow[x] & 0xFF) + (tmpRow[x - 1] & 0xFF));
				buffer[startIndex + x] = tmpRow[x];
			}
			startIndex = nextStartIndex;
		}
	}
}
