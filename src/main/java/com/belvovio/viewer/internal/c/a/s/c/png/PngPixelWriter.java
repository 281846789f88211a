/*
 * Turns full-image pixel data into PNG image data, written through a DeflateFilter over the given
 * ImageHeaderWriter. composite picks the path from the interlace flag. Flag 0 filters the whole
 * image in one PngFilter2, with bit-packing first below depth 8; flag 1 hands off to
 * Adam7Splitter; any other value throws. The one encoder is shared by every composite call and
 * flush finishes it, so flush belongs after the last composite.
 */
package com.belvovio.viewer.internal.c.a.s.c.png;

import com.belvovio.viewer.internal.core.shared.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageHeaderWriter;
import com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.deflate.DeflateFilter;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.exceptions2.FontResolveException;
import com.belvovio.viewer.internal.shaded.graphics.core.imaging.pngfilters.PngFilter2;

public class PngPixelWriter implements Compositor {
	private final DeflateFilter encoder;
	private final ImageInfo settings;

	public PngPixelWriter(ImageHeaderWriter os, ImageInfo settings) {
		this.settings = settings;
		this.encoder = new DeflateFilter(os, settings.getFlags());
	}

	@Override
	public void composite(Rectangle2 rect, byte[] data, Point2 p1, Point2 p2) {
		switch (settings.getInterlaceFlag()) {
		// no interlacing
		case 0: {
			// Row stride comes from the width in getVerticalResolution, and the row count from
			// getHorizontalResolution.
			PngFilter2 pngFilter = new PngFilter2(encoder, settings.computeStride(
					TypeUtil.toInt(settings.getVerticalResolution(), 10)), TypeUtil.toInt(
					settings.getHorizontalResolution(), 10), settings.getBytesPerRow(),
					settings.getOrientation());
			// Depths below 8 put several samples in each byte, so BitPackingWriter packs them
			// before filtering.
			if (TypeUtil.toInt(settings.getBitDepth(), 6) < 8) {
				new BitPackingWriter(settings, pngFilter).composite(rect.copy(), data, p1.copy(), p2
						.copy());
			} else {
				pngFilter.composite(rect.copy(), data, p1.copy(), p2
						.copy());
			}
			break;
		}

		// Adam7 interlacing
		case 1:
			new Adam7Splitter(encoder, settings)
					.composite(rect.copy(), data, p1.copy(),
							p2.copy());
			break;
		default:
			throw new FontResolveException("Unsupported png interlace mode.",
					new FontFormatException2());
		}
	}

	public void flush() {
		encoder.finish();
	}
}
