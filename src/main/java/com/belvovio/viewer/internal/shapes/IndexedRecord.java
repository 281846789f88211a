/*
 * Builds a 12-byte record tagged 1112 that holds the icon reference's type code in bytes 4 to 7
 * and its index in bytes 8 to 11, with bytes 0 to 3 left zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.engine.shapes.common.util.ByteConverter2;

class IndexedRecord extends RecordEncoder
{
	IndexedRecord(IconRef iconRef)
	{
		this.tag= 1112;
		this.bytes= new byte[12];
		int offset= 4;
		System.arraycopy(ByteConverter2.toBytes(Paragraph2.toTypeCode(iconRef.getType())),
						 0, this.bytes, offset + 0, 4);
		System.arraycopy(ByteConverter2.toBytes(iconRef.getIndex()), 0, this.bytes, offset + 4,
						 4);
	}
}
