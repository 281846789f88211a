/*
 * Splits one full image into the seven Adam7 interlace passes and encodes each pass as its own
 * small image. For every pass it picks out that pass's pixels by row and column step and packs
 * them into passData. It then sends them through a fresh PngFilter2 that writes into the shared
 * DeflateFilter, going through BitPackingWriter first when the bit depth is below 8. Passes are
 * emitted in order 0 to 6.
 */
package com.belvovio.viewer.internal.c.a.s.c.png;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.deflate.DeflateFilter;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.drawing9.Size2;
import com.belvovio.viewer.internal.shaded.graphics.core.imaging.pngfilters.PngFilter2;

class Adam7Splitter implements Compositor {
	private final DeflateFilter encoder;
	private final ImageInfo settings;

	public Adam7Splitter(DeflateFilter encoder, ImageInfo settings) {
		this.encoder = encoder;
		this.settings = settings;
	}

	@Override
	public void composite(Rectangle2 rect, byte[] data, Point2 p1,
			Point2 p2) {
		for (int pass = 0; pass < 7; pass++) {
			// Image width is the low 32 bits of getVerticalResolution read as unsigned; height
			// comes from getHorizontalResolution the same way.
			int w = passWidth((int)(settings.getVerticalResolution() & 0xFFFFFFFFL), pass);
			int h = passHeight((int)(settings.getHorizontalResolution() & 0xFFFFFFFFL), pass);
			int rs = rowStep(pass);
			int cs = columnStep(pass);
			byte[] passData = new byte[h * settings.getChannelCount() * w];
			int pdp = 0;
			for (int y = rowStart(pass); y < (settings.getHorizontalResolution() & 0xFFFFFFFFL); y += rs) {
				for (int x = columnStart(pass); x < (settings.getVerticalResolution() & 0xFFFFFFFFL); x += cs) {
					// Each pixel copies getChannelCount bytes from row-major position y * width +
					// x.
					System.arraycopy(data, (y * (int) (settings.getVerticalResolution() & 0xFFFFFFFFL) + x)
							* settings.getChannelCount(), passData, pdp,
							settings.getChannelCount());
					pdp += settings.getChannelCount();
				}
			}
			// A new filter is made for each pass, since each pass has its own width and height;
			// all of them share the one encoder.
			PngFilter2 pngFilter = new PngFilter2(encoder, settings
					.computeStride(w), h, settings.getBytesPerRow(), settings
					.getOrientation());
			if ((settings.getBitDepth() & 0xFF) < 8) {
				new BitPackingWriter(settings, pngFilter)
						.composite(new Rectangle2(new Point2(), new Size2(w, h)),
								passData, new Point2(), new Point2(w, h));
			} else {
				pngFilter.composite(new Rectangle2(new Point2(), new Size2(w, h)),
						passData, new Point2(), new Point2(w, h));
			}
		}
	}

	// Adam7 pass geometry: steps, start offsets and the shifts used to size each pass.
	private static int columnStep(int pass) {
		// Steps run 8, 8, 4, 4, 2, 2, 1 over passes 0 to 6; for pass 2, (7 - 2) >> 1 = 2 gives 4.
		return 1 << ((7 - pass) >> 1);
	}

	private static int columnShift(int pass) {
		// The shift is log2 of columnStep, so shifting by it counts step-sized columns.
		return pass > 1 ? (7 - pass) >> 1 : 3;
	}

	private static int passWidth(int imageWidth, int pass) {
		// Rounds up after skipping the start column: width 10 in pass 1 gives (10 + 7 - 4) >> 3 =
		// 1, the single column at x = 4.
		return (imageWidth + ((1 << columnShift(pass)) - 1) - columnStart(pass))
				>> columnShift(pass);
	}

	private static int rowStep(int pass) {
		// Steps run 8, 8, 8, 4, 4, 2, 2 over passes 0 to 6.
		return pass > 2 ? 8 >> ((pass - 1) >> 1) : 8;
	}

	private static int rowShift(int pass) {
		// The shift is log2 of rowStep for each pass.
		return pass > 2 ? (8 - pass) >> 1 : 3;
	}

	private static int passHeight(int imageHeight, int pass) {
		return (imageHeight + ((1 << rowShift(pass)) - 1) - rowStart(pass))
				>> rowShift(pass);
	}

	private static int columnStart(int pass) {
		// Starts run 0, 4, 0, 2, 0, 1, 0; even passes begin at column 0.
		return ((1 & pass) << (3 - ((pass + 1) >> 1))) & 7;
	}

	private static int rowStart(int pass) {
		// Starts run 0, 0, 4, 0, 2, 0, 1; for pass 0 the computed 8 is masked to 0 by & 7.
		return ((1 & ~pass) << (3 - (pass >> 1))) & 7;
	}
}
