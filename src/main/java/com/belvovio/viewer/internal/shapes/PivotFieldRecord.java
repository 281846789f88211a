/*
 * Serializes a pivot field and its record source into a tag-293 byte record: a fixed 25-byte part,
 * followed by the source's name when it has one.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.common.util.ByteConverter2;

class PivotFieldRecord extends RecordEncoder {
	PivotFieldRecord(PivotField field) throws Exception {
		this.tag = 293;
		byte flag = 0;
		int byteLength = 25;
		byte[] defaultText = new byte[] { -1, -1, -1, -1 };
		RecordSource2 pivotTableSource = field.source;
		if (pivotTableSource.name != null) {
			// Adds two bytes per name character plus four more, so a five-character name makes the
			// record 25+10+4 = 39 bytes.
			byteLength += pivotTableSource.name.length() * 2 + 4;
		}
		this.bytes = new byte[byteLength];
		System.arraycopy(ByteConverter2.getBytes(field.owner.id), 0, this.bytes, 0, 4);
		System.arraycopy(ByteConverter2.getBytes(DecimalValues.convert(pivotTableSource.valueType)), 0, this.bytes, 4, 4);
		System.arraycopy(ByteConverter2.getBytes(pivotTableSource.start), 0, this.bytes, 8, 4);
		System.arraycopy(ByteConverter2.getBytes(pivotTableSource.end), 0, this.bytes, 12, 4);
		// Kinds 0 and 1 store fixed codes at offset 16, and every other kind stores the source's
		// format there.
		if (field.getKind() == 0) {
			System.arraycopy(ByteConverter2.getBytes(1048828), 0, this.bytes, 16, 4);
		} else if (field.getKind() == 1) {
			System.arraycopy(ByteConverter2.getBytes(1048829), 0, this.bytes, 16, 4);
		} else {
			System.arraycopy(ByteConverter2.getBytes(pivotTableSource.format), 0, this.bytes, 16, 4);
		}
		System.arraycopy(ByteConverter2.getBytes(pivotTableSource.count), 0, this.bytes, 20, 2);
		int offset = 25;
		if (pivotTableSource.name != null) {
			// Bit 0x1 of byte 24 marks that a name follows at offset 25; without a name the byte
			// stays zero.
			this.bytes[24] = (byte) (flag | 0x1);
			StringWriter2.writeString(this.bytes, offset, pivotTableSource.name);
		}
	}
}
