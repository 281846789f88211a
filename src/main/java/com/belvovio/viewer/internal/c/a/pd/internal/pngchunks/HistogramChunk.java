/*
 * Builds the histogram chunk body: the type tag followed by each histogram entry as a two-byte
 * big-endian value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;

/**
 * Represents the histogram chunk of the png file
 *
 */
public class HistogramChunk extends Chunk
{
	private int[] histogram;

	public int[] getHistogram()
	{
		return histogram;
	}

	public void setHistogram(int[] value)
	{
		histogram = value;
	}

	@Override
	protected byte[] buildData()
	{
		// Each entry takes two bytes, so three entries give 4 + 6 = 10 bytes. A null histogram
		// throws here.
		byte[] bytes = new byte[4 + histogram.length * 2];
		ByteConverter.writeUInt32(ChunkType.HIST, bytes, 0);
		int position = 4;
		for (int index = 0; index < histogram.length; index++)
		{
			ByteConverter.writeUInt16(histogram[index], bytes, position);
			position += 2;
		}

		return bytes;
	}
}
