/*
 * Builds record 400 from an entry: a 4-byte length, 16 data bytes, the owner's 8-byte date, then
 * the name.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.platform.system.ByteConverter2;

class UserInfoRecord extends RecordEncoder
{
	UserInfoRecord(ShapeRecordEntry record)
	{
		int size = 8 + 8 + 16;
		tag = 400;

		// Two bytes are reserved per name character; a null name adds none.
		if (record.name != null)
			size += record.name.length() * 2;

		this.data = new byte[size];

		int pos = 0;
		System.arraycopy(ByteConverter2.getBytes(record.length), 0, data, pos, 4);
		pos += 4;

		System.arraycopy(record.data, 0, data, pos, 16);
		pos += 16;

		putDate(record.owner, pos);
		pos += 8;

		putString(record.name, pos);
	}
}
