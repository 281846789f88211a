/*
 * Decodes a DICOM frame region with three bytes per pixel into opaque ARGB pixels. decodeFrame
 * checks the region, wraps the caller's processor in an IntPixelsProcessor when needed, and gives
 * one ColorSink to the codec as both the pixel callback and the byte callback. When planarMode is
 * 1, byte stripes are first converted from separate planes into interleaved RGB before being
 * packed into ints. Int stripes are passed on unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.IntPixelsProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBufferHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.DicomImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;

class RgbDecoder extends AbstractDicomDecoder {

	public RgbDecoder(Stream2 stream, ImageData frameInfo, MultiPageImage codec) {
		super(stream, frameInfo, codec);
	}

	@Override
	protected void decodeFrame(DicomImage image, Rectangle2 rect, int frameNum, PixelProcessor builder) {

		checkRegionBounds(rect, frameNum);
		final PixelProcessor memPtr;

		if (PixelBufferHelper.requiresBuffer(image)) {
			memPtr = new IntPixelsProcessor(image, builder);
		} else {
			memPtr = builder;
		}
		try {
			// The frame's getWidth value is passed as planarMode and the photometric index as
			// colorMode; plane conversion happens only when planarMode is 1.
			ColorSink consumer = new ColorSink(memPtr, this.frameInfo.getWidth(), this.photometric);
			// Using the same object for both callbacks lets the codec deliver either int data or
			// byte data.
			codec.loadFrame(rect, frameNum, consumer, consumer);
		} finally {
			if (TypeHelper.isOfType(memPtr, IntPixelsProcessor.class)) {
				((IntPixelsProcessor) memPtr).dispose();
			}
		}
	}

	private static class ColorSink implements MemoryBudget, PixelProcessor, RawDataCallback {
		private final PixelProcessor sink;
		private final int planarMode;
		private final int colorMode;

		public ColorSink(PixelProcessor sink, int planarMode, int colorMode) {
			this.sink = sink;
			this.planarMode = planarMode;
			this.colorMode = colorMode;
		}

		@Override
		public final void process(Rectangle2 region, int[] data, Point2 srcOrigin, Point2 dstOrigin) {
			// The given origins are ignored; the sink always gets the region's top-left corner and
			// its right and bottom edges.
			sink.process(region, data, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
		}

		@Override
		public final void process(Rectangle2 region, byte[] data, Point2 srcOrigin, Point2 dstOrigin) {
			if (data == null) {
				throw new ImageLoadException2("Decode error");
			}

			byte[] raw = data;
			if (planarMode == 1) {
				// colorMode 0 treats the three planes as Y, Cb and Cr and converts them to RGB;
				// any other mode only interleaves the planes.
				if (colorMode == 0) {
					raw = convertYcbcrToRgb(data, region);
				} else {
					raw = deinterleavePlanar(data, region);
				}
			}

			int[] pixels = toArgbPixels(region.getWidth(), region.getHeight(), raw);
			sink.process(region, pixels, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
		}

		@Override
		public final void process(Rectangle2 region, byte[] data, Point2 srcOrigin, Point2 dstOrigin,
				ImageDataOptions dataOptions) {
			process(region, data, srcOrigin, dstOrigin);
		}

		@Override
		public final long getByteCount(long count) {
			// Plane conversion adds three bytes per pixel for its second buffer. This comes on top
			// of TypeHelper.bytesFor(9) per pixel and the sink's own budget.
			long dataSize = (planarMode == 1 ? count * 3 : 0) + count * TypeHelper.bytesFor(9);
			MemoryBudget budget = TypeHelper.tryCast(sink, MemoryBudget.class);
			if (budget != null)
				dataSize += budget.getByteCount(count);
			return dataSize;
		}

		/**
		 * The planes sit one after another, each width * height bytes long: Y, then Cb, then Cr.
		 * The coefficients are scaled by 256, and the sum is shifted back down with rounding. Y 16
		 * with Cb and Cr at 128 gives 0 for every channel, Y 235 gives 65390 >> 8 = 255, and all
		 * results are clamped to 0..255.
		 */
		private static byte[] convertYcbcrToRgb(byte[] data, Rectangle2 rect) {
			int chromaOffset = rect.getWidth() * rect.getHeight();
			int cbOffset = chromaOffset + rect.getWidth() * rect.getHeight();
			byte[] rgb = new byte[data.length];
			int bytePos = 0;
			for (int i = 0; i < rgb.length / 3; i++) {
				byte y = data[i];
				byte cb = data[i + chromaOffset];
				byte cr = data[i + cbOffset];
				int r = (298 * ((y & 0xFF) - 16) + 409 * ((cr & 0xFF) - 128) + 128) >> 8;
				int g = (298 * ((y & 0xFF) - 16) - 100 * ((cb & 0xFF) - 128) + -208 * ((cr & 0xFF) - 128) + 128) >> 8;
				int b = (298 * ((y & 0xFF) - 16) + 516 * ((cb & 0xFF) - 128) + 128) >> 8;
				rgb[bytePos] = (byte) (r < 0 ? 0 : Math.min(r, 255));
				rgb[bytePos + 1] = (byte) (g < 0 ? 0 : Math.min(g, 255));
				rgb[bytePos + 2] = (byte) (b < 0 ? 0 : Math.min(b, 255));
				bytePos += 3;
			}

			return rgb;
		}

		/**
		 * Takes pixel i from each of the three planes, which lie width * height bytes apart, and
		 * writes the three values as one triplet.
		 */
		private static byte[] deinterleavePlanar(byte[] data, Rectangle2 rect) {
			byte[] interleaved = new byte[data.length];
			int rPos = rect.getWidth() * rect.getHeight();
			int gPos = rPos + rect.getWidth() * rect.getHeight();
			int bytePos = 0;
			for (int i = 0; i < data.length / 3; i++) {
				interleaved[bytePos++] = data[i];
				interleaved[bytePos++] = data[i + rPos];
				interleaved[bytePos++] = data[i + gPos];
			}

			return interleaved;
		}

		/**
		 * Reads three bytes per pixel as red, green and blue, and sets alpha to 0xFF.
		 */
		private static int[] toArgbPixels(int width, int height, byte[] data) {
			int[] pixels = new int[width * height];
			int bytePos = 0;
			for (int p = 0; p < pixels.length; p++) {
				pixels[p] = (int) (0xFF000000 | ((int) (data[bytePos] & 0xff) << 16)
						| ((int) (data[bytePos + 1] & 0xff) << 8) | (int) (data[bytePos + 2] & 0xff));
				bytePos += 3;
			}
			return pixels;
		}
	}
}
