/*
 * Base for record parsers over a BinaryReader. Construction saves the bit-stream position and
 * reads the record type byte, and subclasses read the saved position, the type and the reader
 * through the protected getters.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

abstract class RecordHeader2
{
	private BinaryReader reader;
	private long position;
	private int type;
	protected RecordHeader2(BinaryReader binaryReader) throws Exception
	{
		reader = binaryReader;
		position = binaryReader.getBitStream().getPosition();
		// peek the type byte, then restore the original stream position
		reader.getBitStream().seekBits(511, 1);
		// Masking gives a value from 0 to 255 whatever the sign of the byte.
		type = reader.readByte() & 0xff;
		reader.getBitStream().seekBits(position, 0);
	}
	protected final long getPosition()
	{
		return position;
	}
	protected final int getType()
	{
		return type;
	}
	protected final BinaryReader getReader()
	{
		return reader;
	}
}
