/*
 * Decodes a 16-bit, single-channel DICOM frame into opaque gray ARGB pixels for a requested
 * region. decodeFrame first scans the whole frame in computeMinMax to find its value range,
 * rewinds the stream, and then lets the codec send stripes to a RegionClipper, either directly as
 * bytes or through PackedPixelSink. For each stripe, applyWindowToPixels rescales the
 * little-endian samples and inverts them when needed, then re-encodes them. expandToRgba then maps
 * the samples through a 65536-entry window lookup built from frameInfo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.IntPixelsProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBufferHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RectangleSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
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
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

class GrayscaleDecoder extends AbstractDicomDecoder {
	/**
	 * minSample and maxSample track the re-encoded 16-bit values of the current stripe and set
	 * expandToRgba's default window. minPixel and maxPixel track rescaled samples: computeMinMax
	 * sets them over the whole frame, then storeSample resets them for each stripe.
	 */
	private int minSample;
	private int maxSample;
	private int minPixel;
	private int maxPixel;

	public GrayscaleDecoder(Stream2 stream, ImageData frameInfo, MultiPageImage codec) {
		super(stream, frameInfo, codec);
	}

	@Override
	protected void decodeFrame(DicomImage image, Rectangle2 rect, int frameNum, PixelProcessor builder) {

		checkRegionBounds(rect, frameNum);
		computeMinMax(frameNum);
		// computeMinMax moves the stream while it scans, so the stream is set back to the frame
		// offset before the codec reads.
		stream.setPosition(frameInfo.getOffset());

		switch (photometric) {
		case 0:
		case 1:
		case 2:
			decodeWithSource(image, rect, frameNum, builder);
			break;
		case 3:
			throw new NotSupportedException(
					"Variant for SamplesPerPixel equal 1 and BitsAllocated equal 16 and when PhotometricInterpretation equals RGB is not supported.");
		default:
			throw new NotSupportedException(
					"PhotometricInterpretation is not supported. PhotometricInterpretation = " + photometric);
		}
	}

	private void decodeWithSource(DicomImage image, Rectangle2 region, int frameNum, PixelProcessor processor) {
		PixelProcessor memPtr = processor;
		// An IntPixelsProcessor is placed in front of the caller's processor when the image needs
		// one; the finally block disposes it.
		if (PixelBufferHelper.requiresBuffer(image)) {
			memPtr = new IntPixelsProcessor(image, processor);
		}

		try {
			RegionClipper callback = new RegionClipper(memPtr, region, new RegionClipper.RowDecoder() {
				@Override
				public int[] decodeRow(Rectangle2 rect, byte[] pData) {
					return applyWindowToPixels(rect, pData);
				}
			}, getBitDepth());

			// If the codec needs raw data, it sends bytes straight to the clipper. Otherwise it
			// sends int pixels to PackedPixelSink, which repacks them into bytes for the same
			// clipper.
			if (codec.requiresRawData()) {
				codec.loadFrame(region, frameNum, null, callback);
			} else {
				PackedPixelSink sink = new PackedPixelSink(callback, frameInfo);
				codec.loadFrame(region, frameNum, sink, null);
			}
		} finally {
			IntPixelsProcessor disposable = TypeHelper.tryCast(memPtr, IntPixelsProcessor.class);
			if (disposable != null)
				disposable.dispose();
		}
	}

	private int[] applyWindowToPixels(Rectangle2 region, byte[] pData) {
		int[] pixels = new int[region.getWidth() * region.getHeight()];
		int index = 0;
		final double gamma = frameInfo.getGamma();
		final double scale = frameInfo.getScale();

		for (int i = 0; i < pixels.length; i++) {
			final int offset = i * 2;
			// Samples are little-endian: bytes 0x34 then 0x12 give 4660. That value is multiplied
			// by getGamma, offset by getScale and clamped to 0..65535. For MONOCHROME1 (index 0)
			// it then becomes 65535 - 4660 = 60875.
			int sample = TypeHelper
					.clampToUInt16((((pData[offset + 1] & 0xff) << 8) + (pData[offset] & 0xff)) * gamma + scale);
			if (photometric == 0)
				sample = 65535 - sample;

			storeSample(index, sample, pixels);
			index++;
		}

		byte[] temp = new byte[pixels.length * 2];
		// When computeMinMax has set hasAlpha, each value is raised by 32767 before it is written
		// as two bytes; storeSample16 records the range of the written values.
		if (frameInfo.getHasAlpha()) {
			int tempIndex = 0;
			for (int pixel : pixels) {
				storeSample16(tempIndex, ByteConverter2.toBytes(pixel + 32767), temp);
				tempIndex += 2;
			}
		} else {
			int tempIndex = 0;
			for (int pixel : pixels) {
				storeSample16(tempIndex, ByteConverter2.toBytes(pixel), temp);
				tempIndex += 2;
			}
		}

		return toArgbPixels(region.getWidth(), region.getHeight(), temp);
	}

	private int[] toArgbPixels(int width, int height, byte[] pData) {
		AbstractDicomDecoder.validateBuffer(width, height, pData);
		switch (photometric) {
		case 0:
		case 1:
			return packArgb(width, height, pData);
		case 2:
			throw new NotSupportedException(
					"Variant for SamplesPerPixel equal 1 and BitsAllocated equal 16 and when PhotometricInterpretation equals PALETTE COLOR is not supported.");
		case 3:
			throw new NotSupportedException(
					"Variant for SamplesPerPixel equal 1 and BitsAllocated equal 8 and when PhotometricInterpretation equals RGB is not supported.");
		default:
			throw new NotSupportedException(
					"PhotometricInterpretation is not supported. PhotometricInterpretation = " + photometric);
		}
	}

	/**
	 * Builds a window lookup that uses getDpiX as the centre and getDpiY as the width, then
	 * expands each 16-bit sample into four identical bytes. These setters write into frameInfo
	 * itself, so a centre or width chosen here stays in place for later stripes.
	 */
	private byte[] expandToRgba(int width, int height, byte[] pData) {
		// While hasAlpha is set, every call raises the centre by 32768.
		if (frameInfo.getHasAlpha())
			frameInfo.setDpiX(frameInfo.getDpiX() - -32768.0);

		// A width below 0.001 in magnitude is replaced by maxSample - minSample, the range of the
		// current stripe.
		if (MathHelper.abs(frameInfo.getDpiY()) < 0.001)
			frameInfo.setDpiY((double) maxSample - minSample);

		// A centre of zero, or one outside minSample..maxSample, is replaced by their midpoint.
		if (frameInfo.getDpiX() == 0.0
				|| minSample > frameInfo.getDpiX() || maxSample < frameInfo.getDpiX())
			frameInfo.setDpiX((maxSample + minSample) / 2.0);

		// Example: centre 1000 and width 200 give t = 1100, s = 900 and m = 255 / 200 = 1.275.
		// Samples at or below 900 map to 0, samples at or above 1100 map to byte -1 (0xFF), and
		// 1000 maps to toByte(127.5). The denominator is kept at 1 or more, so a width that rounds
		// to zero cannot divide by zero.
		int t = (Base64Codec.roundToInt(frameInfo.getDpiX() + 0.5 * frameInfo.getDpiY())) - 0;
		int s = ((t) - (Base64Codec.roundToInt(frameInfo.getDpiY())));
		double m = 255.0 / (t - s < 1 ? 1 : t - s);
		byte[] lut = new byte[65536];
		for (int index = 0; index < 65536; ++index) {
			if (index <= s)
				lut[index] = 0;
			else if (index >= t)
				lut[index] = -1;
			else
				lut[index] = TypeHelper.toByte(m * (index - s));
		}

		byte[] image = new byte[(height * width) * 4];

		int pos = 0;

		for (int y = 0; y < height; ++y)
			for (int x = 0; x < width; ++x) {
				// pos counts output bytes, so pos / 4 is the pixel index and pos / 4 * 2 is that
				// pixel's first sample byte; the gray byte from the lookup fills all four bytes.
				byte B = lut[((int) (pData[(pos / 4) * 2 + 1] & 0xff) << 8)
						+ (int) (pData[(pos / 4) * 2] & 0xff)];
				for (int i = 0; i < 4; ++i)
					image[pos++] = B;
			}

		return image;
	}

	private int[] packArgb(int width, int height, byte[] pData) {
		byte[] bgr0 = expandToRgba(width, height, pData);
		int bgrN = 0;
		int j = 0;
		int[] image = new int[height * width];
		// Bgr4 to Bgr0
		for (int y = 0; y < height; ++y)
			for (int x = 0; x < width; ++x) {
				// Bytes 1, 2 and 3 of each group become red, green and blue with alpha 0xFF.
				// expandToRgba wrote one value into all four bytes, so the pixel comes out gray.
				image[j++] = (int) (0xFF000000 | ((int) (bgr0[bgrN + 1] & 0xff) << 16) | ((int) (bgr0[bgrN + 2]
						& 0xff) << 8) | (int) (bgr0[bgrN + 3] & 0xff));
				bgrN += 4;
			}
		return image;
	}

	/**
	 * Scans every sample of the frame to set minPixel and maxPixel. It uses the same rescale and
	 * MONOCHROME1 inversion as applyWindowToPixels, then sets hasAlpha when minPixel is negative.
	 * Photometric 3 throws, and values above 3 skip the scan.
	 */
	private void computeMinMax(int frameNum) {
		switch (photometric) {
		case 0:
		case 1:
		case 2:
			try {
				Rectangle2 region = new Rectangle2(0, 0, frameInfo.getStride(), frameInfo.getHeight());
				// The tile size comes from a codec reservation; the finally block releases it even
				// when a read fails.
				Rectangle2 aligned = codec.info().reserve(2, region, this);
				int pixelCount = frameInfo.getStride() * frameInfo.getHeight();
				// Frame n starts n * stride * height * 2 bytes after the offset. With stride 512,
				// height 512 and frameNum 2, reading starts 1048576 bytes in.
				stream.setPosition(frameInfo.getOffset() + (long) frameNum * pixelCount * 2L);
				int count = aligned.getWidth() * aligned.getHeight() * 2;
				{
					byte[] pTemp = new byte[count];
					boolean firstSample = true;

					Iterator scope = RectangleSplitter.tile(region, aligned).iterator();
					try {
						while (scope.hasNext()) {
							Rectangle2 rect = (Rectangle2) scope.next();
							// Each tile reads up to count bytes, and the shift turns the bytes
							// read into whole samples, so a short read scans only what arrived.
							int bytesRead = (stream.read(pTemp, 0, count) >> 1);
							for (int i = 0; i < bytesRead; ++i) {
								int s = i << 1;
								int P;
								// For frame index 0, samples are read as unsigned little-endian
								// values; for any other index they are read through
								// ByteConverter2.readInt16.
								if (frameInfo.getFrameIndex() == 0)
									P = TypeHelper.clampToUInt16(
											(((int) (pTemp[s + 1] & 0xff) << 8) + (int) (pTemp[s] & 0xff))
													* frameInfo.getGamma() + frameInfo.getScale());
								else
									P = TypeHelper.clampToUInt16(
											ByteConverter2.readInt16(pTemp, s) * frameInfo.getGamma() + frameInfo.getScale());
								if (photometric == 0)
									P = 65535 - P;
								if (firstSample) {
									firstSample = false;
									minPixel = P;
									maxPixel = P;
								} else {
									if (minPixel > P)
										minPixel = P;
									if (maxPixel < P)
										maxPixel = P;
								}
							}
						}
					} finally {
						if (TypeHelper.isInstance(scope, Disposable.class))
							((Disposable) scope).dispose();
					}
				}
				frameInfo.setHasAlpha((minPixel < 0));
				// The break leaves the switch only after the finally block has released the
				// reservation.
				break;
			} finally {
				codec.info().release(this);
			}
		case 3:
			throw new NotSupportedException(
					"Variant for SamplesPerPixel equal 1 and BitsAllocated equal 16 and when PhotometricInterpretation equals RGB is not supported.");
		}
	}

	private void storeSample(int index, int sample, int[] image) {
		if (index == 0) {
			minPixel = sample;
			maxPixel = sample;
		} else {
			if (minPixel > sample)
				minPixel = sample;
			if (maxPixel < sample)
				maxPixel = sample;
		}

		image[index] = sample;
	}

	/**
	 * index is a byte offset, so the range restarts at the stripe's first pixel; the two bytes are
	 * stored in the order ByteConverter2.toBytes returns them.
	 */
	private void storeSample16(int index, byte[] sample, byte[] image) {
		int pixel = ByteConverter2.readUInt16(sample, 0);

		if (index == 0) {
			minSample = pixel;
			maxSample = pixel;
		} else {
			if (minSample > pixel)
				minSample = pixel;
			if (maxSample < pixel)
				maxSample = pixel;
		}

		image[index] = sample[0];
		image[index + 1] = sample[1];
	}

	/**
	 * This value is passed to RegionClipper as bytesPerSample, so its getByteCount reports 14
	 * bytes per counted item.
	 */
	private static int getBitDepth() {
		return 14;
	}

	/**
	 * Turns int pixel output into bytes for RegionClipper. Each int is cut down to bytesPerPixel
	 * bytes, which is getBitsPerComponent rounded up to whole bytes.
	 */
	private static class PackedPixelSink implements MemoryBudget, PixelProcessor {
		private final RawDataCallback packToBytes;
		private final ImageData frameInfo;

		public PackedPixelSink(RawDataCallback packToBytes, ImageData frameInfo) {
			this.packToBytes = packToBytes;
			this.frameInfo = frameInfo;
		}

		public final void process(Rectangle2 region, int[] data, Point2 srcOrigin, Point2 dstOrigin) {
			packToBytes.process(region, toBytes(data), srcOrigin, dstOrigin);
		}

		public final long getByteCount(long count) {
			// Example: 8 bits per component gives one byte per pixel, so a count of 1000 reports
			// 1000 bytes plus whatever the downstream budget adds.
			long dataSize = count * ((long) (frameInfo.getBitsPerComponent() + 7) / 8);
			MemoryBudget budget = TypeHelper.tryCast(packToBytes, MemoryBudget.class);
			if (budget != null)
				dataSize += budget.getByteCount(count);
			return dataSize;
		}

		private byte[] toBytes(int[] pixel) {
			int bytesPerPixel = (frameInfo.getBitsPerComponent() + 7) / 8;
			byte[] temp = new byte[pixel.length * bytesPerPixel];
			int bytePos = 0;
			for (int i = 0; i < pixel.length; i++) {
				// With three bytes per pixel, the stored bytes are bits 16-23, 8-15 and 0-7 in
				// that order; with one byte per pixel, only bits 16-23 are kept.
				temp[bytePos] = (byte) ((pixel[i] >> 16) & 0xff);
				if (bytesPerPixel > 1) {
					temp[bytePos + bytesPerPixel - 2] = (byte) ((pixel[i] >> 8) & 0xff);
					if (bytesPerPixel > 2)
						temp[bytePos + bytesPerPixel - 1] = (byte) (pixel[i] & 0xff);
				}
				bytePos += bytesPerPixel;
			}

			return temp;
		}
	}

	/**
	 * Limits each delivered stripe to the requested bounds. rowSource decodes the whole stripe,
	 * then only the rows and columns inside clipRect go on to the sink.
	 */
	private static class RegionClipper implements MemoryBudget, RawDataCallback {
		private final PixelProcessor sink;
		private final Rectangle2 clipRect = new Rectangle2();
		private final RowDecoder rowSource;
		private final int bytesPerSample;

		public RegionClipper(PixelProcessor sink, Rectangle2 bounds, RowDecoder rowSource, int bytesPerSample) {
			this.sink = sink;
			bounds.CloneTo(clipRect);
			this.rowSource = rowSource;
			this.bytesPerSample = bytesPerSample;
		}

		public final void process(Rectangle2 region, byte[] data, Point2 srcOrigin, Point2 dstOrigin) {
			process(region, data, srcOrigin, dstOrigin, null);
		}

		public final void process(Rectangle2 region, byte[] data, Point2 srcOrigin, Point2 dstOrigin,
				ImageDataOptions dataOptions) {
			Rectangle2 clip = Rectangle2.intersect(region, clipRect);
			final int clipWidth = clip.getWidth(), clipHeight = clip.getHeight();
			// A stripe that lies fully outside the bounds returns before any decoding.
			if (clipWidth <= 0 || clipHeight <= 0)
				return;

			// Decode/lookup the full stripe first.
			int[] stripe = rowSource.decodeRow(region, data);

			// Fast path: region fully inside clip
			int[] clipped;
			if (Rectangle2.op_Equality(clip, region)) {
				clipped = stripe;
			} else {
				// Slow path: slice the stripe columnwise and rowwise
				clipped = new int[clipWidth * clipHeight];
				// Example: a region with left 0, top 10 and width 100, clipped to left 20, top 10
				// and width 50, gives srcX = 20, so row y copies 50 values starting at 20 + y *
				// 100.
				int srcX = clip.getLeft() - region.getLeft();
				int destIndex = 0;
				for (int y = 0; y < clipHeight; y++) {
					int srcIndex = srcX + ((y + clip.getTop() - region.getTop()) * region.getWidth());
					System.arraycopy(stripe, srcIndex, clipped, destIndex++ * clipWidth, clipWidth);
				}
			}

			// The sink gets the clipped rectangle, its top-left corner as the source origin, and
			// its right and bottom edges as the second point.
			sink.process(clip, clipped, clip.getLocation(), new Point2(clip.getRight(), clip.getBottom()));
		}

		public final long getByteCount(long count) {
			return bytesPerSample * count;
		}

		public abstract static class RowDecoder {
			public abstract int[] decodeRow(Rectangle2 region, byte[] data);
		}
	}
}
