/*
 * Reassembles an image that arrives as smaller rectangles into one buffer sized from ImageInfo,
 * then hands the whole image to the wrapped Compositor. A rectangle that already covers the full
 * layout is passed straight on without buffering. Otherwise each region's rows are copied into
 * place and a byte count grows. When the count equals the buffer length, the delegate receives the
 * complete buffer once.
 */
package com.belvovio.viewer.internal.c.a.s.c.png;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.drawing9.Size2;
import com.belvovio.viewer.internal.c.a.s.c.exceptions2.FontResolveException;

// Collects partial regions into one full-image buffer and forwards it once complete.
public class Adam7Combiner implements Compositor {
	private final ImageInfo settings;
	private final Compositor delegate;
	private Rectangle2 layout = new Rectangle2();
	private int bytesWritten;
	private byte[] buffer;

	public Adam7Combiner(ImageInfo info, Compositor delegate) {
		this.settings = info;
		this.delegate = delegate;
		// Layout width comes from getVerticalResolution and height from getHorizontalResolution,
		// matching the p2 point sent with the finished buffer.
		this.layout = new Rectangle2(new Point2(), new Size2(
				TypeUtil.toInt(Long.valueOf(settings.getVerticalResolution()),
						10), TypeUtil.toInt(
						Long.valueOf(settings.getHorizontalResolution()),
						10)));
	}

	@Override
	public void composite(Rectangle2 rect, byte[] originalColorArray,
			Point2 p1, Point2 p2) {
		if (rect.getWidth() == layout.getWidth()
				&& rect.getHeight() == layout.getHeight()) {
			delegate.composite(rect.copy(), originalColorArray, p1.copy(),
					p2.copy());
			return;
		}
		// Allocated lazily on the first partial region, so full-size calls never pay for it; an
		// OutOfMemoryError is rethrown as FontResolveException.
		if (buffer == null) {
			try {
				buffer = new byte[layout.getHeight() * settings.getBytesPerRow()
						* layout.getWidth()];
			} catch (OutOfMemoryError ex) {
				throw new FontResolveException(
						"Not enough memory to process image.", ex);
			}
		}
		// Every row copied is a rect stride long, placed at row top + y and shifted by the
		// stride of rect.getLeft().
		for (int y = 0; y < rect.getHeight(); y++) {
			// For a region with top 2, its row y = 1 lands in buffer row 3, starting
			// computeStride(left) bytes into that row.
			System.arraycopy(originalColorArray, y
					* settings.computeStride(rect.getWidth()), buffer,
					(rect.getTop() + y)
							* settings.computeStride(layout.getWidth())
							+ settings.computeStride(rect.getLeft()),
					settings.computeStride(rect.getWidth()));
		}
		// Progress counts each region's array length, so the complete buffer is forwarded only
		// when these lengths sum exactly to buffer.length; a total that skips past that value
		// never forwards.
		bytesWritten += originalColorArray.length;
		if (bytesWritten == buffer.length) {
			delegate.composite(layout.copy(), buffer, new Point2(), new Point2(
					TypeUtil.toInt(Long.valueOf(settings.getVerticalResolution()),
							10),
					TypeUtil.toInt(
							Long.valueOf(settings.getHorizontalResolution()),
							10)));
		}
	}
}
