/*
 * Reads and writes a StreamRecord made of four int fields followed by an optional byte block.
 * accepts reads the fields in a fixed order and replaces the caller's slot. apply writes the same
 * fields in the same order, so a record that is read and then written keeps its layout.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.StreamRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Class ExtTextRecordHandler.
 */
public class ExtTextRecordHandler extends DefaultHandler {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean accepts(Element2[] targetRef, InputStreamReader2 stream, RasterizationState state) {
		StreamRecord record = new StreamRecord(targetRef[0]);
		record.setType(stream.readInt());
		record.setOffset(stream.readInt());
		record.setHeaderLength(stream.readInt());
		record.setDataLength(stream.readInt());

		// The block read is header length plus data length together. When that sum is zero or
		// negative, no bytes are read.
		int count = record.getHeaderLength() + record.getDataLength();
		if (count > 0) {
			record.setHeader(stream.readBytes(count));
		}

		targetRef[0] = record;

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void apply(Element2 el, BinaryWriter output, PageCursor cursor) {
		StreamRecord record = TypeHelper.cast(el, StreamRecord.class);
		output.writeInt(record.getType());
		output.writeInt(record.getOffset());
		output.writeInt(record.getHeaderLength());
		output.writeInt(record.getDataLength());

		// The null and empty check lets a record that holds no bytes be written as just the four
		// ints.
		if (record.getHeader() != null && record.getHeader().length > 0) {
			output.writeBytes(record.getHeader(), 0, record.getHeader().length);
		}
	}

}
