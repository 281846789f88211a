/*
 * Converts ARGB pixels, one int each, into the byte layout a subclass defines and forwards the
 * bytes to a byte sink. Subclasses supply only toBytes. writePixels calls it and passes the copy()
 * results of the geometry arguments. When the sink is also a ValueHolder, the holder's value is
 * put back if the sink throws a RuntimeException.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.holders.ValueHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;

public abstract class AbstractPixelWriter implements PixelSink {
	private final BytePixelSink sink;
	private final ValueHolder holder;

	protected AbstractPixelWriter(BytePixelSink sink) {
		this.sink = sink;
		// holder stays null unless safeCast yields a ValueHolder for the same sink, and
		// writePixels branches on that.
		this.holder = TypeHelper.safeCast(sink, ValueHolder.class);
	}

	@Override
	public void writePixels(Rectangle2 _bounds, int[] pixels, Point2 _origin, Point2 _totalArea) {
		// Save the holder's state so it can be restored if writing fails.
		if (holder != null) {
			Object state = holder.getValue();
			try {
				sink.writePixels(_bounds.copy(), toBytes(pixels), _origin.copy(), _totalArea.copy());
			} catch (RuntimeException e) {
				holder.setValue(state); // Restore the saved state before rethrowing.
				throw e;
			}
		} else {
			sink.writePixels(_bounds.copy(), toBytes(pixels), _origin.copy(), _totalArea.copy());
		}
	}

	abstract protected byte[] toBytes(int[] src);
}
