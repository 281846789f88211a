/*
 * Builds the image data chunk body by putting the four-byte type tag in front of the caller's byte
 * array. The setter stores the array reference itself, so later changes to that array show up in
 * the next build.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;

/**
 * Represents the data chunk of the png file
 *
 */
public class DataChunk2 extends Chunk
{
	private byte[] data;
	private int offset;
	private long startPosition;
	private Stream source;

	public void setData(byte[] value)
	{
		this.data = value;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int value)
	{
		offset = value;
	}

	public long getStartPosition()
	{
		return startPosition;
	}

	public void setStartPosition(long value)
	{
		startPosition = value;
	}

	public Stream getSource()
	{
		return source;
	}

	public void setSource(Stream value)
	{
		source = value;
	}

	@Override
	protected byte[] buildData()
	{
		byte[] bytes = new byte[4];
		ByteConverter.writeUInt32(ChunkType.IDAT, bytes, 0);

		// The stream joins the tag and the data, so the result is 4 + data.length bytes. A null
		// array throws when data.length is read.
		MemoryStream2 memStream = new MemoryStream2();
		memStream.write(bytes, 0, bytes.length);
		memStream.write(data, 0, data.length);

		return memStream.toArray();
	}
}
