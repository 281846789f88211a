/*
 * Reads a pen record whose total byte size is given to the constructor. It reads the raw data, pen
 * type and pen data, measures how many bytes those consumed, and passes the rest of the size on as
 * the brush length.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.components.platform.shapes3.core.brush.PenData;
import com.belvovio.viewer.internal.brush.PenObject2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TypedBrush;
import com.belvovio.viewer.internal.components.platform.shapes3.core.parsing.RecordDataReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class LengthPrefixedReader extends RecordReader {
	private final int length;

	public LengthPrefixedReader(int length) {
		this.length = length;
	}

	public SizedRecord parse(BinaryReader reader) {
		PenObject2 obj = new PenObject2();
		// Captured before the raw data read, so the measured size also covers the raw data, pen
		// type and pen data.
		long startPos = reader.getBaseStream().getPosition();
		obj.setRawData(RecordDataReader.readAs(reader));
		obj.setPenType(reader.readInt32());
		obj.setPenData((PenData) new ObjectTypeNineReader().parse(reader));
		int pos = (int) (reader.getBaseStream().getPosition() - startPos);
		// For example, a length of 100 with 40 bytes already consumed gives BrushParser a length
		// of 60.
		obj.setBrushObject((TypedBrush) (new BrushParser(length - pos)).parse(reader));
		return obj;
	}

}
