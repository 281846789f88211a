/*
 * Encodes a ChartElement2 into a record with tag 0x01FE. The record holds a flag byte at offset 0,
 * the child count at offset 2 and the name from offset 6.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.ByteConverter2;

class NamedRecord extends RecordEncoder
{
	NamedRecord(ChartElement2 told) throws Exception
	{
		tag = 0x01FE;
		// The length is 6 fixed bytes plus 4 plus 2 per name character. For example, the name "ab"
		// gives 14 and a null name gives 10.
		int length = 6;
		if (told.getName() != null)
		{
			length += 4 + told.getName().length() * 2;
		}
		else
		{
			length += 4;
		}

		bytes = new byte[length];

		byte[] startDateTime = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
		byte dateBytes = 0;

		// Visible sets bit 0x02 and enabled sets bit 0x04. Byte 1 stays zero.
		if (told.isVisible())
		{
			dateBytes |= 0x02;
		}

		if (told.isEnabled())
		{
			dateBytes |= 0x04;
		}

		bytes[0] = dateBytes;
		System.arraycopy(ByteConverter2.getBytes(told.getChild().getCount()), 0, bytes, 2, 4);

		RecordWriteHelper.writeNullableString(bytes, 6, told.getName());
	}
}
