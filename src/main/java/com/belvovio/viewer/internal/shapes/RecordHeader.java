/*
 * A 16-byte record of type 520 whose data array is filled by writeHeader.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.ByteConverter2;

class RecordHeader extends DataRecord2
{
	RecordHeader()
	{
		setTypeFromInt(520);
		setDataLengthFromInt(16);
		data = new byte[getDataLength()];
	}

	void writeHeader(RowInfo header, int userId, int recId)
	{
		// The index, userId, recId and truncated height each take the first two converted bytes,
		// at offsets 0, 2, 4 and 6. Bytes 8 to 11 stay zero.
		System.arraycopy(ByteConverter2.getBytes(header.index), 0, data, 0, 2);
		System.arraycopy(ByteConverter2.getBytes(userId), 0, data, 2, 2);
		System.arraycopy(ByteConverter2.getBytes(recId), 0, data, 4, 2);
		System.arraycopy(ByteConverter2.getBytes((int) header.height), 0, data, 6, 2);
		data[12] = header.options;
		data[13] = 1;
		// The style index is split across two bytes. Its low 8 bits go to byte 14, and bits 8 to
		// 11 go into the low nibble of byte 15 beside the high nibble of flags. For example, style
		// 0x123 with flags 0xA5 gives 0x23 and 0xA1.
		data[14] = (byte) (header.styleIndex & 0xFF);
		data[15] = (byte) ((header.flags & 0xFF & 0xF0) | (header.styleIndex >> 8 & 0x0F));
	}
}
