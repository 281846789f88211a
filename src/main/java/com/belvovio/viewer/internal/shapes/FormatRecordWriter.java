/*
 * Serializes a CellFormatState into a record of type 0x01B1. The record holds a kind byte and a
 * code byte, two 16-bit lengths, a six-byte block (item.fill or zeros), then content bytes and, in
 * some cases, the source's extra bytes. Each content array is copied without its first two bytes.
 * When item.bytes is set, it replaces the source content and forces kind 1 and style 6.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.ByteConverter2;

class FormatRecordWriter extends DataRecord2
{
	FormatRecordWriter()
	{
		setTypeFromInt(0x01B1);
	}

	void writeRecord(CellFormatState item)
	{
		BarStyle cell = item.source;
		int len = 6;
		// A missing fill still reserves six zero bytes, matching the skip in the copy below.
		if (item.fill == null)
		{
			len += 6;
		}
		else
		{
			len += item.fill.getLength();
		}

		int keep = 0, dup = 0;
		int origType = cell.kind;
		int f = cell.style;

		byte[] arr = null;
		if (item.bytes != null)
		{
			origType = 1;
			arr = item.bytes;
		}
		else
		{
			arr = cell.getContent();
		}
		if (origType == 1)
		{
			f = 6;
		}

		// For example, 10 content bytes and no fill give len 6 + 6 + 8 = 20.
		len += arr.length - 2;
		keep = arr.length - 2;
		// Extra bytes are added only for kind 0 with style 0 or 7. The same test guards the copy
		// below, so the length and the data agree.
		if ((origType == 0) && (cell.getExtraBytes() != null))
		{
			if ((f == 0) || (f == 7))
			{
				len += cell.getExtraBytes().length - 2;
				dup = cell.getExtraBytes().length - 2;
			}
		}

		setDataLength((short) len);
		data = new byte[getDataLength()];
		int offset = 0;
		// type
		switch (origType)
		{
			case 0:
				data[offset] = 1;
				break;
			case 1:
				data[offset] = 2;
				break;
		}
		data[offset + 1] = toBiffCode(f);
		offset += 2;
		byte[] dataLenArr = ByteConverter2.toBytes((short) keep);
		System.arraycopy(dataLenArr, 0, data, offset, 2);
		dataLenArr = ByteConverter2.toBytes((short) dup);
		System.arraycopy(dataLenArr, 0, data, offset + 2, 2);
		offset += 4;

		if (item.fill != null)
		{
			System.arraycopy(item.fill.getBytes(), 0, data, offset, item.fill.getLength());
			offset += item.fill.getLength();
		}
		else
		{
			offset += 6;
		}

		System.arraycopy(arr, 2, data, offset, arr.length - 2);
		offset += arr.length - 2;
		if ((origType == 0) && (cell.getExtraBytes() != null) && ((f == 0) || (f == 7)))
		{
			byte[] content = cell.getExtraBytes();
			System.arraycopy(content, 2, data, offset, content.length - 2);
			offset += content.length - 2;
		}
	}

	/**
	 * Maps style codes 0–5, 7 and 8 to record codes; any other value, including the 6 forced for
	 * kind 1, gives 0.
	 */
	static byte toBiffCode(int value)
	{
		byte border = 0;
		switch (value)
		{
			case 0:
				border = 1;
				break;
			case 1:
				border = 3;
				break;
			case 2:
				border = 5;
				break;
			case 3:
				border = 7;
				break;
			case 4:
				border = 6;
				break;
			case 5:
				border = 8;
				break;
			case 7:
				border = 2;
				break;
			case 8:
				border = 4;
				break;
		}
		return border;
	}
}
