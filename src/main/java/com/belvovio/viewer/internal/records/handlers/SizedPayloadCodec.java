/*
 * Reads a ChunkRecord as a type int, a header length and a data length, then hands the combined
 * payload bytes to the record's parse. apply writes no bytes and only sets the cursor's index to
 * 2.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.ChunkRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class SizedPayloadCodec extends DefaultHandler {

	@Override
	public boolean accepts(Element2[] outElement, InputStreamReader2 reader, RasterizationState state) {
		ChunkRecord rec = new ChunkRecord(outElement[0]);
		rec.setType(reader.readInt());
		rec.setHeaderLength(reader.readInt());
		rec.setDataLength(reader.readInt());
		// The combined length decides how much is read. For example, a header of 8 and data of 40
		// read 48 bytes; a sum of zero or less skips both the read and parse.
		int len = rec.getHeaderLength() + rec.getDataLength();
		if (len > 0)
			rec.parse(reader.readBytes(len));
		outElement[0] = rec;
		return true;
	}

	@Override
	public void apply(Element2 inElement, BinaryWriter writer, PageCursor cursor) {
		// The only effect of output is this index.
		cursor.index = 2;
	}
}
