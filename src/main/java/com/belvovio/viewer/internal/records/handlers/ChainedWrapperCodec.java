/*
 * Wraps the element in slot 0 in a StartRecord without reading any bytes, and writes nothing back
 * on output; accepts returns true every time.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.StartRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class ChainedWrapperCodec extends DefaultHandler {

	@Override
	public boolean accepts(Element2[] outElement, InputStreamReader2 reader, RasterizationState state) {
		// No field is read, so the reader's position is unchanged. The element already in the slot
		// is passed to the StartRecord constructor, and the new record replaces it there so the
		// caller receives it.
		outElement[0] = new StartRecord(outElement[0]);
		return true;
	}

	@Override
	public void apply(Element2 inElement, BinaryWriter writer, PageCursor cursor) {
	}
}
