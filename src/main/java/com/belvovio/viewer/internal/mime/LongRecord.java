/*
 * Decodes a 14-byte entry: a 32-bit offset at byte 0, a 64-bit value at byte 4, then a tag at byte
 * 12 and a flag at byte 13.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class LongRecord extends ShortRecord
{
	long offset;
	
	LongRecord(byte[] bytes)
	{
		offset = ByteConverter2.toUInt32(bytes, 0);
		value = ByteConverter2.toUInt64(bytes, 4);
		tag = bytes[12];
		flag = bytes[13];
	}
}
