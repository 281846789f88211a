/*
 * Builds a record with tag 0x0413 whose bytes are a BinaryRecord3 serialized from the content
 * range.
 */
package com.belvovio.viewer.internal.shapes;

class EncodedStreamData extends RecordEncoder
{
	EncodedStreamData(DataRange contentRange) throws Exception
	{
		this.tag = 0x0413;
		BinaryRecord3 drawingRecord = new BinaryRecord3(contentRange);
		this.bytes = new byte[drawingRecord.computeSize()];
		drawingRecord.writeTo(this.bytes, 0);
	}
}
