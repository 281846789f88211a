package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.checksum.Crc32;
import com.belvovio.viewer.internal.pdf.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;

/**
 * Base type of chunks
 *
 */
public abstract class Chunk
{
	/**
	 * Writes to the writer using the specified context.
	 *
	 * @param writer  The writer.
	 */
	public void writeTo(BigEndianWriter writer)
	{
		// The built bytes start with the 4-byte type, which the CRC covers but the length field
		// does not.
		MemoryStream2 data = new MemoryStream2(this.buildData());
		Crc32 crc32 = new Crc32();
		// The length excludes the 4-byte chunk type
		long length = data.getLength() - 4L;
		// The CRC is computed over type plus data before anything is written, so the order on the
		// writer is length, type and data, then CRC.
		int crc = crc32.compute(data);

		writer.writeUInt32(TypeHelper.toValue(length, 11));
		writer.writeChunk(data.toArray(), 0, TypeHelper.toUnsigned(Long.valueOf(data.getLength()), 11));
		writer.writeUInt32(TypeHelper.toValue(crc, 9));
	}

	/**
	 * Builds the data.
	 *
	 * @return The array of bytes of Chunk data.
	 */
	protected abstract byte[] buildData();
}
