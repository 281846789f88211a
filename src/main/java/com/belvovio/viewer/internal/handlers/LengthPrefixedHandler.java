/*
 * Rewraps the record as a GeometryRecord and reads a float width and an int32 element count. It
 * then reads that many elements with one of three array readers, chosen by the record's flags, and
 * stores them as its fill.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.imaging.common.model.core.misc.ArrayUtils;
import com.belvovio.viewer.internal.c.a.a.c.records.PointReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShapeArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShortShapeArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.GeometryRecord;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class LengthPrefixedHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		GeometryRecord rcr = new GeometryRecord(value[0]);
		StreamReader2 reader = new StreamReader2(stream);

		rcr.setWidth(reader.readFloat());
		rcr.setHeight(reader.readInt32());
		// The count sizes the array read below, so it must lie between zero and the incoming
		// record's extra value; otherwise the handler throws before reading.
		if (rcr.getHeight() < 0 || rcr.getHeight() > value[0].getExtra()) {
			throw new IllegalArgumentException("Invalid element count in Emf+ record.");
		}

		// isFilled takes precedence over isClosed when both are set. With neither flag set, the
		// elements are read as float points, so a count of 3 reads three points.
		if (rcr.isFilled()) {
			rcr.setFill(ArrayUtils.wrapVector(ShapeArrayReader.readArray(rcr.getHeight(), reader)));
		} else if (rcr.isClosed()) {
			rcr.setFill(ArrayUtils.wrapVector(ShortShapeArrayReader.readArray(rcr.getHeight(), reader)));
		} else {
			rcr.setFill(ArrayUtils.wrapVector(PointReader.readPointFArray(rcr.getHeight(), reader)));
		}

		value[0] = rcr;
		return true;
	}
}
