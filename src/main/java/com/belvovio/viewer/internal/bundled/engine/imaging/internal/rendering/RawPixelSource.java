/*
 * Decodes a rectangle of a packed byte buffer from an image source into ARGB ints and saves them
 * into an output raster sized from the given rectangle. Three pixel formats are read. The first
 * has three bytes per pixel taken as red, green, blue. The second has four bytes as blue, green,
 * red, with the fourth skipped and alpha forced to 255. The third has four bytes as blue, green,
 * red, alpha. Rows are walked by byte offsets built from the full image width, and decoding stops
 * at the first pixel whose bytes lie outside the buffer. dispose releases the output and leaves
 * getOutput returning null.
 */
package com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.bundled.engine.imaging.fileformats.metafiles.emfplus.objects.ImageDataBuffer;
import com.belvovio.viewer.internal.bundled.engine.imaging.fileformats.metafiles.emfplus.objects.ImageSource;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.filters.CachedRasterImage;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;

/**
 * Copies raw pixel data of an image source into a raster image.
 */
public class RawPixelSource implements PixelOperation, Disposable {
	private final ImageSource source;
	private RasterImage3 output;
	private final RectF colorInfo = new RectF();

	public RawPixelSource(ImageSource imageSource, RectF info) {
		// Output is sized from info, whose width is also kept in colorInfo as the row stride.
		this.output = new CachedRasterImage(null, TypeHelper.castToInt(info.getWidth()), TypeHelper.castToInt(info.getHeight()));
		this.source = imageSource;
		info.copyTo(this.colorInfo);
	}

	public RasterImage3 getOutput() {
		return output;
	}

	@Override
	public void decodePixels(Rectangle2 region) {
		int[] pixels = new int[(region.getWidth() * region.getHeight())];
		int idx = 0;
		float width = this.colorInfo.getWidth();
		// Offsets are in bytes: three per pixel for format 137224, four for the others.
		int bytesPerPixel = source.getPixelFormat() == 137224 ? 3 : 4;
		// Byte offsets for width 100, three bytes per pixel and a region at x 10, y 2 with width
		// 20: yOffset 600, xOffset 30 and delta 210.
		int yOffset = region.getY() * TypeHelper.castToInt(width) * bytesPerPixel;
		int xOffset = region.getX() * bytesPerPixel;
		int delta = (TypeHelper.castToInt(width) - region.getWidth() - region.getX()) * bytesPerPixel;
		// A ClassCastException results if the image data is of another type.
		byte[] data = ((ImageDataBuffer) source.getImageData()).getBytes();
		float height = this.colorInfo.getHeight();
		switch (source.getPixelFormat()) {
			case 137224:
				rows:
				for (int row = 0; row < region.getHeight(); row++) {
					int cursor = yOffset + xOffset;
					for (int col = 0; col < region.getWidth(); col++) {
						// Stops the whole decode at the first unreadable pixel. Entries not yet
						// filled keep Java's default 0, which is transparent black, and what was
						// decoded is still saved.
						if (idx >= pixels.length || !canRead(data, cursor, 3)) {
							break rows;
						}
						int argb = 0xff000000 | (data[cursor++] & 0xff) << 16 | (data[cursor++] & 0xff) << 8
								| (data[cursor++] & 0xff);
						pixels[idx++] = argb;
					}
					// The cursor now sits just past the row's last pixel. Adding delta reaches the
					// start of the next full row, and xOffset is added again at the loop top. In
					// the example, row two starts at 630 and ends at 690; plus 210 gives 900, so
					// the next row starts at 930.
					yOffset = cursor + delta;
				}
				break;
			case 139273:
				rows:
				for (int row = 0; row < region.getHeight(); row++) {
					int cursor = yOffset + xOffset;
					for (int col = 0; col < region.getWidth(); col++) {
						if (idx >= pixels.length || !canRead(data, cursor, 4)) {
							break rows;
						}
						int blue = data[cursor++] & 0xff;
						int green = data[cursor++] & 0xff;
						int red = data[cursor++] & 0xff;
						// The fourth byte is skipped and alpha is forced to 255.
						cursor++;
						pixels[idx++] = 0xff000000 | red << 16 | green << 8 | blue;
					}
					yOffset = cursor + delta;
				}
				break;
			case 2498570:
				rows:
				for (int row = 0; row < region.getHeight(); row++) {
					int cursor = yOffset + xOffset;
					for (int col = 0; col < region.getWidth(); col++) {
						if (idx >= pixels.length || !canRead(data, cursor, 4)) {
							break rows;
						}
						int blue = data[cursor++] & 0xff;
						int green = data[cursor++] & 0xff;
						int red = data[cursor++] & 0xff;
						// Alpha comes from the fourth byte, so this format keeps transparency.
						int alpha = (data[cursor++] & 0xff) << 24;
						pixels[idx++] = alpha | red << 16 | green << 8 | blue;
					}
					yOffset = cursor + delta;
				}
				break;
			default:
				// Unknown formats return before saving, leaving the output unchanged.
				return;
		}

		output.saveArgb32Pixels(region, pixels);
	}

	private static boolean canRead(byte[] data, int cursor, int count) {
		// True when count bytes starting at cursor lie inside the array. For length 10 and count
		// 3, cursor 7 passes and 8 fails.
		return cursor >= 0 && cursor <= data.length - count;
	}

	@Override
	public void dispose() {
		// The null check makes a second call do nothing.
		if (output != null) {
			output.dispose();
			output = null;
		}
	}
}
