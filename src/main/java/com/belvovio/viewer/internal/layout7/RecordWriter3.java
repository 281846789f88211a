/*
 * Writes a fixed header of 66 four-byte ints and later patches selected fields in place.
 * writeHeader records the stream position where the header starts. Each setOffset method seeks to
 * that start plus a byte offset, writes one int, and then returns to where writing had reached.
 * writeHeader must therefore run before any setter, and the setters still work after more data has
 * been written.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;

final class RecordWriter3
{
	private BinaryWriter writer;
	private long basePosition;

	RecordWriter3(BinaryWriter writer)
	{
		this.writer = writer;
	}

	final void writeHeader(int value0, int value1, int value2, int value3, int value4, int value5,
						   int value6) throws Exception
	{
		basePosition = writer.getBaseStream().getPosition();
		writer.writeInt(1297039945);
		// 264 equals the length of the header this method writes: 66 ints of 4 bytes each.
		writer.writeInt(264);
		writer.writeInt(2);

        writer.writeInt(value1);

        writer.writeInt(0);
        // value3 appears twice, here at byte 20 and again at byte 88.
        writer.writeInt(value3);

        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(-1);

        writer.writeInt(value2);

        // The first two zeros, at bytes 68 and 72, are placeholders that setOffset68 and
        // setOffset72 overwrite.
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);

        writer.writeInt(value3);

        writer.writeInt(value4);

        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(80);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        // Bytes 176 through 196 start here: six zero slots that setOffset176 to setOffset196 fill
        // in later.
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(-1);
        writer.writeInt(0);
        writer.writeInt(-1);
        writer.writeInt(-1);
        writer.writeInt(1);
        // This -1 at byte 228 and the zeros at 232 and 236 are the slots patched by setOffset228,
        // setOffset232 and setOffset236.
        writer.writeInt(-1);
        writer.writeInt(0);
        writer.writeInt(0);
		writer.writeInt(-1);
		writer.writeInt(-1);
		writer.writeInt(-1);
		writer.writeInt(0);
		writer.writeInt(-1);
		writer.writeInt(0);
		writer.getBaseStream().getPosition();
	}

	final void setOffset68(int value) throws Exception
	{
		writeValueAt(68, value);
	}

	final void setOffset72(int value) throws Exception
	{
		writeValueAt(72, value);
	}

	final void setOffset176(int value) throws Exception
	{
		writeValueAt(176, value);
	}

	final void setOffset180(int value) throws Exception
	{
		writeValueAt(180, value);
	}

	final void setOffset184(int value) throws Exception
	{
		writeValueAt(184, value);
	}

	final void setOffset188(int value) throws Exception
	{
		writeValueAt(188, value);
	}

	final void setOffset192(int value) throws Exception
	{
		writeValueAt(192, value);
	}

	final void setOffset196(int value) throws Exception
	{
		writeValueAt(196, value);
	}

	final void setOffset228(int value) throws Exception
	{
		writeValueAt(228, value);
	}

	final void setOffset232(int value) throws Exception
	{
		writeValueAt(232, value);
	}

	final void setOffset236(int value) throws Exception
	{
		writeValueAt(236, value);
	}

	// Writes a value at an offset from the header start, then restores the stream position.
	private void writeValueAt(int offset, int value) throws Exception
	{
		long position = writer.getBaseStream().getPosition();
		// The mask reads offset as unsigned 32 bits; offset 68 with a header at position 1000
		// writes at 1068.
		writer.getBaseStream().setPosition(basePosition + (offset & 4294967295L));
		writer.writeInt(value);
		writer.getBaseStream().setPosition(position);
	}
}
