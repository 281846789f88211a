/*
 * Reads a table of transform entries into a PointArray as a list of Matrix2 objects. A header of
 * three stride-sized values gives the record's end offset, the entry count and the offset of the
 * offset table, all relative to the record start. Each listed entry is visited by seeking to it,
 * and only entries of type 8 yield a matrix. The stream is always left at the header's end offset,
 * whatever was read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.PointArray;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.Record;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PointArrayDecoder extends RecordHandler {
	@Override
	protected void decode(BinaryReader reader, CdrParser parser, Record record, int recordLength) {
		PointArray instance = TypeHelper.castTo(record, PointArray.class);
		if (instance == null)
			return;

		Stream2 stream = reader.getStream();
		long startPosition = stream.getPosition();
		long available = stream.getLength();
		if (startPosition >= available)
			return;

		// The record length is clamped to the bytes left in the stream, so the bound checks below
		// use the real size.
		if (recordLength > available || available - recordLength < startPosition)
			recordLength = (int) (available - startPosition);

		int endPosition = reader.readSizedIntAlt(parser.getStride());
		int offsetCount = reader.readSizedIntAlt(parser.getStride());
		int offsetFirst = reader.readSizedIntAlt(parser.getStride());

		if (offsetFirst >= recordLength)
			return;

		// Each offset is counted as 4 bytes, so with recordLength 100 and the table at 20, at most
		// 20 offsets are read.
		if (offsetCount > (recordLength - offsetFirst) / 4)
			offsetCount = (recordLength - offsetFirst) / 4;
		if (offsetCount < 0)
			offsetCount = 0;

		int[] offsets = new int[offsetCount];

		stream.seek(startPosition + offsetFirst, 0);
		for (int i = 0; i < offsetCount; i++) {
			offsets[i] = reader.readSizedIntAlt(parser.getStride());
		}

		ObjectList matrices = new ObjectList();

		for (int i = 0; i < offsets.length; i++) {
			offsetFirst = offsets[i];
			stream.seek(startPosition + offsetFirst, 0);

			if (parser.getVersion() >= 1300)
				stream.seek(8L, 1);

			short type = reader.readShort();

			if (type == 8) {
				// From version 600, six extra bytes come before the matrix values.
				if (parser.getVersion() >= 600)
					stream.seek(3L * 2L, 1);
				double m11, m12, m13, m21, m22, m23;

				if (parser.getVersion() >= 500) {
					m11 = reader.readDouble();
					m12 = reader.readDouble();
					// Translations are stored in scaled integer units. From version 600 they are
					// divided by 254000, so a stored 254000 becomes 1.0; earlier versions divide
					// by 1000.
					m13 = reader.readDouble() / (double) (parser.getVersion() < 600 ? 1000 : 254000);
					m21 = reader.readDouble();
					m22 = reader.readDouble();
					m23 = reader.readDouble() / (double) (parser.getVersion() < 600 ? 1000 : 254000);
				} else {
					m11 = reader.readFixed16();
					m12 = reader.readFixed16();
					m13 = (double) reader.readInt() / 1000d;
					m21 = reader.readFixed16();
					m22 = reader.readFixed16();
					m23 = (double) reader.readInt() / 1000d;
				}

				// Matrix2 takes the two linear rows first and the translations m13 and m23 last.
				matrices.addItem(
						new Matrix2((float) m11, (float) m12, (float) m21, (float) m22, (float) m13, (float) m23));
			}
		}

		instance.setPoints(matrices);
		// Seeking to the header's end offset puts the stream past the record, however many entries
		// were of type 8.
		stream.seek(startPosition + endPosition, 0);
	}
}
