/*
 * Reads and writes a ScaledBoundsRecord: a point read through PointIo, an int order, and two
 * floats that are stored as raw int bits. apply emits the same fields in the same order that
 * accepts reads them, so each field keeps a fixed place in the stream.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ScaledBoundsRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FloatPairCodec extends DefaultHandler {

	@Override
	public boolean accepts(Element2[] outElement, InputStreamReader2 reader, RasterizationState state) {
		ScaledBoundsRecord rec = new ScaledBoundsRecord(outElement[0]);
		// Reads are sequential, so the point must come first; moving any read would shift every
		// field after it.
		rec.copyBoundsTo(PointIo.readPoint(reader));
		rec.setOrder(reader.readInt());
		// The float arrives as its 32-bit IEEE pattern read as an int, so Float.intBitsToFloat
		// recovers it bit for bit. For example, the bits 0x3F800000 give 1.0f.
		rec.setScaleX(Float.intBitsToFloat(reader.readInt()));
		rec.setScaleY(Float.intBitsToFloat(reader.readInt()));
		outElement[0] = rec;
		return true;
	}

	@Override
	public void apply(Element2 inElement, BinaryWriter writer, PageCursor cursor) {
		ScaledBoundsRecord rec = TypeHelper.cast(inElement, ScaledBoundsRecord.class);
		// The bounds are written first and the scales last, mirroring the read sequence in
		// accepts.
		PointIo.writePoints(writer, rec.getBounds());
		writer.writeInt(rec.getOrder());
		writer.writeFloat(rec.getScaleX());
		writer.writeFloat(rec.getScaleY());
	}
}
