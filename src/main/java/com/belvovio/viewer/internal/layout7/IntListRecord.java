/*
 * Stores an int list and serializes each value as an entry that carries a short, the value and a
 * trailing int; writeBody writes 256 and -1 around each value, and readEntry keeps only the middle
 * int.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.core.engine.words.internal.IntList;

final class IntListRecord extends SequenceCodec
{
	private IntList values = new IntList();

	final int getValue(int index)
	{
		return this.values.get(index);
	}

	final void addValue(int value)
	{
		this.values.add(value);
	}

	@Override
	protected final void readEntry(String name, BinaryReader reader) throws Exception {
		// Reads fields in the same order writeBody writes them, discarding the leading short and
		// the trailing int.
		reader.readShort();
		int value = reader.readInt();
		this.values.add(value);
		reader.readInt();
	}

	@Override
	protected final int getCountValue()
	{
		return this.values.getCount();
	}

	@Override
	protected final int getLengthValue()
	{
		// 10 is one 2-byte short plus two 4-byte ints.
		return 10;
	}

	@Override
	protected final void writeBody(BinaryOutput output) throws Exception {
		for (int i = 0; i < this.values.getCount(); ++i)
		{
			writeEntry("", output);
			output.writeShort((short)256);
			output.writeInt(this.values.get(i));
			output.writeInt(-1);
		}
	}
}
