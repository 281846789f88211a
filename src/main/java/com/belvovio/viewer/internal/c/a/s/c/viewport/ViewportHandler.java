/*
 * Sets up the graphics state from an EMF header record. The viewport and window both become the
 * device rectangle anchored at the origin, and the page scale is device units per millimetre along
 * each axis.
 */
package com.belvovio.viewer.internal.c.a.s.c.viewport;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.EmfHeader;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.metafile.HeaderRecord;
import com.belvovio.viewer.internal.c.a.s.c.paint2.PlaceholderRenderer;

public class ViewportHandler extends PlaceholderRenderer
{
	@Override
	protected void onProcess(final DocumentObject o, GraphicsState graphicsState)
	{
		// Any object that is not a HeaderRecord fails here with ClassCastException before the
		// state is touched.
		HeaderRecord record = (HeaderRecord)o;
		EmfHeader emfHeader = record.getHeader();

		graphicsState.setViewport(new IntRect(0, 0, (int)emfHeader.getDevice().getWidth(), (int)emfHeader.getDevice().getHeight()));
		// The window is set from the viewport's Clone(), so both start out as the same device
		// rectangle.
		graphicsState.setWindow(graphicsState.getViewport().Clone());

		// Pixels per millimetre
		graphicsState.setPageWidth((float)(emfHeader.getDevice().getWidth() & 0xFFFFFFFFL) / (float)(emfHeader.getMillimeters().getWidth() & 0xFFFFFFFFL));
		// The 0xFFFFFFFFL masks read both sizes as unsigned 32-bit values before float division.
		// For example, a device height of 1080 over 300 mm gives 3.6. A zero millimetre size
		// yields Infinity or NaN here, not an exception.
		graphicsState.setPageHeight((float)(emfHeader.getDevice().getHeight() & 0xFFFFFFFFL) / (float)(emfHeader.getMillimeters().getHeight() & 0xFFFFFFFFL));
		graphicsState.setDashPatternAlt(emfHeader.getDevice().getSize().toFloatSize());
		graphicsState.setClipRect(emfHeader.getMillimeters().getSize().toFloatSize());
	}
}
