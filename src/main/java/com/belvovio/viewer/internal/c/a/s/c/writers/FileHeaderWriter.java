/*
 * Serializes a FileHeader as seven fields in fixed order. Type, header size and version are
 * 16-bit, size is 32-bit, the object count is 16-bit, max record is 32-bit and the member count is
 * 16-bit.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.c.a.s.c.records.FileHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class FileHeaderWriter
{
	/**
	 * Each value is masked to its field width first, so oversized values are truncated rather than
	 * rejected. Reordering these calls changes the bytes produced. The method returns true without
	 * checking the writes.
	 */
	public final boolean writeHeader(FileHeader fileHeader, AsyncStream output)
	{
		RecordWriter writer = new RecordWriter(output);
		writer.writeUInt16((int)(fileHeader.getType() & 0xFFFF));
		writer.writeUInt16((int)(fileHeader.getHeaderSize() & 0xFFFF));
		writer.writeUInt16((int)(fileHeader.getVersion() & 0xFFFF));
		writer.writeInt32((long)(fileHeader.getSize() & 0xFFFFFFFFL));
		writer.writeUInt16((int)(fileHeader.getNumberOfObjects() & 0xFFFF));
		writer.writeInt32((long)(fileHeader.getMaxRecord() & 0xFFFFFFFFL));
		writer.writeUInt16((int)(fileHeader.getNumberOfMembers() & 0xFFFF));

		return true;
	}
}
