/*
 * Decodes a 100-byte header block by reading fields back to back from offset 0, advancing by each
 * field's width of 2, 4 or 8 bytes. IndexTable reads these 100 bytes from its stream and uses
 * dataSize, the three counts, flags, extra2 to extra5, extra10 and extra11 to decide which index
 * sections to read and how long each one is.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class ArchiveHeader2
{
	int version;
	long signature;
	/**
	 * Expanded byte length of the compressed index block; IndexTable allocates its buffer from
	 * this value.
	 */
	long dataSize;
	long shortCount;
	long baseCount;
	long hashCount;
	long flags;
	long reserved;
	long crc;
	long extra1;
	long extra2;
	long extra3;
	long extra4;
	long extra5;
	int extra6;
	long extra7;
	long extra8;
	int extra9;
	long extra10;
	long extra11;
	int extra12;
	long extra13;
	long extra14;
	
	/**
	 * bytes must hold at least 100 bytes, since the last field, extra14, is read from offsets 92
	 * to 99.
	 */
	ArchiveHeader2(byte[] bytes)
	{
		int pos = 0;
		version = ByteConverter2.toUInt16(bytes, pos);
		pos += 2;
		signature = ByteConverter2.toUInt64(bytes, pos);
		pos += 8;
		dataSize = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		shortCount = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		baseCount = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		hashCount = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		flags = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		reserved = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		crc = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra1 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra2 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra3 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra4 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra5 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra6 = ByteConverter2.toUInt16(bytes, pos);
		pos += 2;
		extra7 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra8 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra9 = ByteConverter2.toUInt16(bytes, pos);
		pos += 2;
		extra10 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra11 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		// Offsets 78 to 85 are skipped and not stored, which puts extra12 at offset 86.
		pos += 8;
		extra12 = ByteConverter2.toUInt16(bytes, pos);
		pos += 2;
		extra13 = ByteConverter2.toUInt32(bytes, pos);
		pos += 4;
		extra14 = ByteConverter2.toUInt64(bytes, pos);
		pos += 8;
	}
}
