/*
 * Builds an 8-byte record of type 246 from the bounds: left, right and top at offsets 0, 2 and 4,
 * then the point count at offset 6. Only the first two bytes of each converted value are copied.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

class HeaderRecordWriter2 extends DataRecord2
{
	HeaderRecordWriter2(Bounds headerData)

	{
		this.setTypeFromInt(246);
		this.setDataLengthFromInt(8);
		this.data = new byte[this.getDataLength()];
		System.arraycopy(ByteConverter2.toBytes(headerData.left), 0, this.data, 0, 2);
		System.arraycopy(ByteConverter2.toBytes(headerData.right), 0, this.data, 2, 2);
		System.arraycopy(ByteConverter2.toBytes(headerData.top), 0, this.data, 4, 2);
		// When getPoints() is null, bytes 6 and 7 keep the zero they got when the array was
		// created.
		if (headerData.getPoints() != null)
		{
			System.arraycopy(ByteConverter2.toBytes(headerData.ensurePoints().getCount()),
					0, this.data, 6, 2);
		}

	}
}
