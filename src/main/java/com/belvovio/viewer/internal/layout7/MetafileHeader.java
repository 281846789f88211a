/*
 * Reads a fixed header of nine 32-bit ints, keeps the handle and three bounds, and discards the
 * rest. It then passes recordSize - 32 to StringBytes.readString to consume the trailing string.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class MetafileHeader
{

	MetafileHeader(BinaryReader reader) throws Exception
	{
		final int recordSize = reader.readInt32();
		handle = reader.readInt32();
		reader.readInt32();
		boundsLeft = reader.readInt32();
		boundsTop = reader.readInt32();
		boundsRight = reader.readInt32();
		reader.readInt32();
		reader.readInt32();
		reader.readInt32();

		StringBytes.readString(reader, recordSize - 32);
	}

	int handle;
	int boundsLeft;
	int boundsTop;
	int boundsRight;
}
