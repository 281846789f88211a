/*
 * Gathers strings into a StringPool while a bounded sequence is read, then writes each pooled
 * string followed by a two-byte zero. write passes the size pair to the base codec's readBounded,
 * and the writeString override hands each string to the pool and advances the reader. The pool
 * size and the fixed length 2 are what the codec's count and length hooks return.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class BlockList extends SequenceCodec
{
	private StringPool values = new StringPool();

	final StringPool getValues() {return values;}

	final void write(BinaryReader reader, IntPair size) throws Exception
	{
		readBounded(reader, size.horizontal, size.vertical);
	}

	@Override
	protected final void writeString(String str, BinaryReader reader) throws Exception
	{
		// The result of indexOf is not used; the call is made only for its effect on the pool.
		values.indexOf(str);
		reader.moveNext();
	}

	@Override
	protected final int getCountValue() {return values.size();}

	@Override
	protected final int getLengthValue() {return 2;}

	@Override
	protected final void writeBody(BinaryOutput output) throws Exception
	{
		for (int i = 0; i < values.size(); ++i)
		{
			NodeHelper.writeString(values.getString(i), Integer.MAX_VALUE, output, true, false);
			// Every string gets this two-byte zero after it, including the last one.
			output.writeShort((short) 0);
		}
	}
}
