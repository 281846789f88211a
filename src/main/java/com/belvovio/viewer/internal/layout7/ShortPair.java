/*
 * Pair of unsigned 16-bit values that is read from a BinaryReader and written back to a
 * BinaryOutput.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ShortPair implements ThrowingConsumer
{

	ShortPair()
	{
	}

	ShortPair(BinaryReader a) throws Exception
	{
		// Masking with 0xffff keeps each int in the range 0..65535.
		first = a.readUShort() & 0xffff;
		second = a.readUShort() & 0xffff;
	}

	@Override
	public final void accept(BinaryOutput a) throws Exception
	{
		// The cast keeps the low 16 bits, so for example 65535 is written as the short -1, which
		// is the same bit pattern.
		a.writeShort((short)first);
		a.writeShort((short)second);
	}

	int first;

	private int second;

}
