/*
 * Builds a record of type 0x01ba whose data holds a two-byte character count, one flag byte and
 * then the bytes from StringRecordCodec.toCompressedBytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.ByteConverter2;

class StringRecord extends DataRecord2
{

	StringRecord() {
		this.setTypeFromInt(0x01ba);
	}

	void setString(String value)
	{
		byte[] bytes = StringRecordCodec.toCompressedBytes(value);

		// When the codec gives null, the data is just three zero bytes.
		int length = bytes == null ? 0 : bytes.length;
		this.setDataLength((short)(length + 0x03));

		this.data = new byte[this.getDataLength()];

		if ((bytes != null))
		{
			System.arraycopy(ByteConverter2.toBytes(value.length()), 0, this.data, 0x00, 0x02);

			// The flag is 1 whenever the byte count differs from the character count. For example,
			// 4 bytes for a 2-character string give flag 1 and a data length of 7.
			if ((bytes.length != value.length()))
			{
				this.data[2] = 0x01;
			}

			System.arraycopy(bytes, 0, this.data, 0x03, this.getDataLength() - 0x03);
		}
	}

}
