/*
 * Adapts a ScanlineSink to PathSegmentSink for PageRenderer.accept: each segment is forwarded with
 * copy() of its rectangle and points, and null goes in place of the destination bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg4;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;

class RenderCallback implements PathSegmentSink {
	private final ScanlineSink sink;

	RenderCallback(ScanlineSink sink) {
		this.sink = sink;
	}

	public void accept(Rectangle2 rectangle, byte[] destination, PointInt start, PointInt end) {
		sink.render(rectangle.copy(), null, start.copy(), end.copy());
	}
}
