/*
 * Serializes an entry into a record whose length is 21 bytes plus the text: one byte per character
 * when the text is Latin-1, two otherwise. Header fields follow at fixed offsets from 0 to 18.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.ByteConverter2;

class StringRecord14 extends DataRecord2 {
	StringRecord14(BaseImage entry) {
		setTypeFromInt(198);
		int j = 0;
		setDataLength((short)(21 + (StringRecordCodec.isLatin1(entry.text) ? entry.text.length() : (entry.text.length() * 2))));
		this.data = new byte[getDataLength()];
		System.arraycopy(ByteConverter2.toBytes(entry.getId()), 0, this.data, j, 4);
		// An index of 0 is written as 1.
		if (entry.index == 0) {
			System.arraycopy(ByteConverter2.toBytes(1), 0, this.data, j + 4, 2);
		} else {
			System.arraycopy(ByteConverter2.toBytes(entry.index), 0, this.data, j + 4, 2);
		}
		System.arraycopy(ByteConverter2.toBytes(entry.layer), 0, this.data, j + 6, 2);
		j += 8;
		System.arraycopy(ByteConverter2.toBytes(entry.extraFlags), 0, this.data, j, 2);
		System.arraycopy(ByteConverter2.toBytes(entry.getFormatCode()), 0, this.data, j + 2, 2);
		// With no attributes, the count bytes stay 0 from the array allocation.
		if (entry.attributes != null)
			System.arraycopy(ByteConverter2.toBytes(entry.attributes.size()), 0, this.data, j + 4, 2);
		System.arraycopy(ByteConverter2.toBytes(1), 0, this.data, j + 6, 2);
		j += 8;
		System.arraycopy(ByteConverter2.toBytes((int)entry.getStyleCode()), 0, this.data, j, 2);
		j += 2;
		String str = entry.text;
		// The character count goes at offset 18, and the text is written from offset 20.
		System.arraycopy(ByteConverter2.toBytes((short)str.length()), 0, this.data, j, 2);
		j += 2;
		j += StringRecordCodec.writeOptionalString(this.data, j, str);
	}
}
