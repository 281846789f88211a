package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.OutputWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Provides access to bitmap Header.
 */
public final class PsdHeader
{
	// *** Fields ***
	private short top;
	private short left;
	private short bottom;
	private short right;
	private short channelCount;
	private short depth;
	private byte mode;

	// *** Public Methods ***

	/**
	 * Gets size of bitmap header.
	 *
	 * @return The PSD header element size.
	 */
	public int getHeaderSize()
	{
		// 13 % 4 is 1, so 3 bytes are added and the size is always 16.
		int totalBytes = 13;

		if (totalBytes % 4 != 0)
		{
			totalBytes += 4 - (totalBytes % 4);
		}

		return totalBytes;
	}

	/**
	 * Sets top line of bitmap.
	 *
	 * @param value Value of top line.
	 */
	public void setTop(short value)
	{
		top = value;
	}

	/**
	 * Sets Left position of bitmap.
	 *
	 * @param value Left position of bitmap.
	 */
	public void setLeft(short value)
	{
		left = value;
	}

	/**
	 * Sets Bottom position of bitmap
	 *
	 * @param value Bottom position of bitmap.
	 */
	public void setBottom(short value)
	{
		bottom = value;
	}

	/**
	 * Sets Right position of bitmap
	 *
	 * @param value Right position of bitmap.
	 */
	public void setRight(short value)
	{
		right = value;
	}

	/**
	 * Sets Bitmap channel count.
	 *
	 * @param value Channel count.
	 */
	public void setChannelCount(short value)
	{
		channelCount = value;
	}

	/**
	 * Sets Bitmap depth.
	 *
	 * @param value Bitmap depth.
	 */
	public void setDepth(short value)
	{
		depth = value;
	}

	/**
	 * Sets Bitmap mode.
	 *
	 * @param value Bitmap mode.
	 */
	public void setMode(byte value)
	{
		mode = value;
	}

	/**
	 * Writes Header to the stream container.
	 *
	 * @param streamContainer Stream container to write data to.
	 */
	public void write(OutputWriter streamContainer)
	{
		// Field order differs from declaration order: size, top, bottom, right, channel count,
		// left, depth, then mode padded with three zero bytes.
		streamContainer.write(ByteConverter2.toBytes(getHeaderSize()));
		streamContainer.write(ByteConverter2.toBytes(top));
		streamContainer.write(ByteConverter2.toBytes(bottom));
		streamContainer.write(ByteConverter2.toBytes(right));
		streamContainer.write(ByteConverter2.toBytes(channelCount));
		streamContainer.write(ByteConverter2.toBytes(left));
		streamContainer.write(ByteConverter2.toBytes(depth));
		streamContainer.write(new byte[] { mode, (byte)0, (byte)0, (byte)0 });
	}
}
