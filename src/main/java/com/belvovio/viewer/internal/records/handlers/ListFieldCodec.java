/*
 * Handles a single int that is stored as an AngleRecord's angle. accepts reads it into a new
 * record wrapping the incoming element, and apply casts the element back and writes the same int.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.AngleRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ListFieldCodec extends DefaultHandler {

	@Override
	public boolean accepts(Element2[] outElement, InputStreamReader2 reader, RasterizationState state) {
		// Wrapping the element from slot 0 and replacing it there is how the result reaches the
		// caller; the boolean return is always true.
		AngleRecord rec = new AngleRecord(outElement[0]);
		rec.setAngle(reader.readInt());
		outElement[0] = rec;
		return true;
	}

	@Override
	public void apply(Element2 inElement, BinaryWriter writer, PageCursor cursor) {
		// One int is written, matching the one int accepts reads, so the field order lines up both
		// ways.
		AngleRecord rec = TypeHelper.cast(inElement, AngleRecord.class);
		writer.writeInt(rec.getAngle());
	}
}
