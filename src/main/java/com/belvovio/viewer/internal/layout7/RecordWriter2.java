/*
 * Writes one fixed-layout binary record header: six 16-bit fields and one 32-bit size.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;

final class RecordWriter2
{
	private BinaryWriter writer;

	RecordWriter2(BinaryWriter out)
	{
		writer = out;
	}

	final void writeRecord(int index, int count, int size, short flags) throws Exception
	{
		writer.writeUInt16(2);
		writer.writeUInt16(0);
		writer.writeUInt32(size);
		// Masking keeps the short's low 16 bits, so flags of -1 are written as 65535.
		writer.writeUInt16(flags & 0xffff);
		writer.writeUInt16(4096);
		writer.writeUInt16(0);
		writer.writeUInt16(0);
	}
}
