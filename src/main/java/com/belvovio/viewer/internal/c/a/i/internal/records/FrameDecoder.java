/*
 * Decodes a frame record: when the cast to FrameRecord succeeds, one int is read from the stream
 * as the frame's index and the record's id is registered with the parser's document; otherwise
 * nothing is read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.FrameRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.Record;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

public class FrameDecoder extends RecordHandler {
	@Override
	protected void decode(BinaryReader reader, CdrParser parser, Record record, int recordLength) {
		FrameRecord instance = TypeHelper.castTo(record, FrameRecord.class);
		if (instance == null)
			return;
		instance.setIndex(reader.readInt());
		parser.getDocument().registerFrame(instance.getId());
	}
}
