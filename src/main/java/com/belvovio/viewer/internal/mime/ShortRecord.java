/*
 * Decodes a 10-byte entry: a 64-bit value at bytes 0 to 7, then a tag at byte 8 and a flag at byte
 * 9.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class ShortRecord extends ByteTuple
{
	long value;
	
	ShortRecord(byte[] bytes)
	{
		value = ByteConverter2.toUInt64(bytes, 0);
		tag = bytes[8];
		flag = bytes[9];
	}
	
	/**
	 * Leaves the fields unset so that LongRecord can decode its own layout.
	 */
	protected ShortRecord()
	{
		
	}
}
