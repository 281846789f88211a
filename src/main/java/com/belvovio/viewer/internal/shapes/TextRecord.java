/*
 * Builds text records in two forms. setText fills a type-2136 record with Unicode text after an
 * eight-byte header. The String constructor makes a type-519 record from compressed text, which
 * writeTo emits as one record, or from a size of 8224 upward as a first record plus records whose
 * headers start 60, 0.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.compat.system.ByteConverter2;

class TextRecord extends DataRecord2 {
	TextRecord() {
		this.setTypeFromInt(2136);
	}

	void setText(String value) throws Exception {
		this.setDataLength((short) (8 + value.length() * 2));
		this.data = new byte[this.getDataLength()];
		this.data[0] = 88;
		this.data[1] = 8;
		this.data[2] = 18;
		// Only the low eight bits of the length fit here, so a 300-character value stores 44.
		this.data[6] = (byte) value.length();
		this.data[7] = 1;
		byte[] textString = Encoding2.forUnicode().encode4(value);
		System.arraycopy(textString, 0, this.data, 8, textString.length);
	}

	private boolean singleByte = true;

	private int length = 0;

	TextRecord(String text) {
		super.setTypeFromInt(519);
		super.data = StringRecordCodec.toCompressedBytes(text);
		this.length = text.length();
		if (super.data != null) {
			// One stored byte per character marks the text as single-byte; with null data the flag
			// stays true.
			this.singleByte = super.data.length == text.length();
		}

	}

	@Override
	void writeTo(RecordWriter13 writer) throws Exception {
		if (super.data == null) {
			super.data = new byte[7];
			super.data[0] = 7;
			super.data[1] = 2;
			super.data[2] = 3;
			writer.write(super.data);
		} else {
			// Size counts the three header bytes after the first four, plus the payload.
			int size = 7 - 4 + super.data.length;
			byte[] header = new byte[7];
			header[0] = 7;
			header[1] = 2;
			System.arraycopy(ByteConverter2.getBytes(this.length), 0, header, 4, 2);
			if (!this.singleByte) {
				header[6] = 1;
			}

			int chunk;
			if (size < 8224) {
				System.arraycopy(ByteConverter2.getBytes(7 - 4 + super.data.length), 0, header, 2, 2);
				writer.write(header);
				writer.write(super.data);
			} else {
				// Text that does not fit into one record is written on in continuation records.
				int first = this.singleByte ? 8221 : 8220;
				// Single-byte text of 10000 characters has size 10003, so 8221 bytes go first and
				// a continuation of 1779 bytes follows with a size field of 1780.
				System.arraycopy(ByteConverter2.getBytes(7 - 4 + first), 0, header, 2, 2);
				writer.write(header);
				writer.write(super.data, 0, first);int offset = first;
				// Both double-byte counts are even, so no two-byte character is split between
				// records.
				chunk = this.singleByte ? 8223 : 8222;
				byte[] continueHeader = new byte[]{60, 0, 0, 0, 0};
				if (!this.singleByte) {
					continueHeader[4] = 1;
				}

				while(offset < super.data.length) {
					if (chunk > super.data.length - offset) {
						chunk = super.data.length - offset;
					}

					System.arraycopy(ByteConverter2.getBytes(1 + chunk), 0, continueHeader, 2, 2);
					writer.write(continueHeader);
					writer.write(super.data, offset, chunk);
					offset += chunk;
				}
			}
		}

	}

}
