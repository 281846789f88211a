/*
 * Resizes cached raster images and plain Color2 pixel arrays. The two image entry points build a
 * pixel accessor sized to the target and wrap it in a 32-bit or 64-bit processor depending on bit
 * depth. A ResizeTransform then resamples into that processor while the LoadedPixelCache instance
 * streams the source bounds, and finally the accessor is flushed and disposed. The array entry
 * point dispatches on an integer type to region placement, Lanczos-3 or nearest-neighbour
 * resampling, each returning a row-major array of newWidth*newHeight.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import static com.belvovio.viewer.internal.c.a.i.internal.helpers.ArrayHelper.newArray;
import static com.belvovio.viewer.internal.c.a.i.internal.helpers.ArrayHelper.toArray;
import static com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min;
import static com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Sin;
import static com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.round;
import static com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.tryCast;
import static com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.typeOf;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.filters.Argb64Surface;
import com.belvovio.viewer.internal.c.a.i.internal.filter.IntFilterBase;
import com.belvovio.viewer.internal.c.a.i.internal.filter.ResizeTransform;
import com.belvovio.viewer.internal.c.a.i.quantization.ColorPaletteAdjuster;

public final class ImageResizer {
	/**
	 * Argument name reported by the null and length checks of both resamplers.
	 */
	private static final String PIXELS_ARG = "pixels";
	/**
	 * Lanczos lobe count, and also the half-width of the sampling window, so each axis reads
	 * offsets -3..3, seven taps.
	 */
	private static final int KERNEL_RADIUS = 3;
	
	/**
	 * Resamples image to newWidth x newHeight using transform kind method. Method 0 skips
	 * resampling but still reports finalization and flushes the accessor. The accessor is disposed
	 * in the finally block even when resampling throws.
	 */
	public static void processImage(CachedRasterImage image, int newWidth, int newHeight, int method) {
		ProgressUtils.notifyProgress(image, 3);

		SlideRef pixelAccessor = image.createPixelAccessor(newWidth, newHeight);
		try {
			if (method != 0) {
				ProgressUtils.notifyProgress(image, ProgressType.Initialization);
				// Images deeper than 32 bits per pixel take the 64-bit path: the source is read
				// through an Argb64Surface, and results reach the accessor through process64.
				if (image.getBitsPerPixel() > 32) {
					HighBitDepthProcessor processor = new HighBitDepthProcessor((License2) pixelAccessor);

					ArrayBase argb64Image = (ArrayBase) (new Argb64Surface(image.getWidth(), image.getHeight(), image.getPalette(),
							image.getColorModel())).attach(image);

					ResizeTransform transform = ResizeTransform.create(method, image.getWidth(), image.getHeight(), newWidth,
							newHeight, image.getBackgroundColor(), processor, image.getColorModel());
					try {
						Argb64ProcessorWrapper processor2 = new Argb64ProcessorWrapper(argb64Image, (PixelProcessor64) transform);
						ProgressUtils.notifyProgress(image, ProgressType.Processing);

						LoadedPixelCache cache = LoadedPixelCache.getInstance();
						// The cache key mixes the cache's and the image's hash codes. The image is
						// retained under it before its full bounds are streamed through processor2
						// into the transform.
						int key = cache.hashCode() ^ image.hashCode();
						cache.retain(image, key);
						cache.loadPartialPixels(image, image.getBounds(), processor2);
					} finally {
						// Closing the transform in finally releases it even if loading fails,
						// before the outer finally disposes the accessor.
						transform.close();
					}
				} else {
					SamplingProcessor processor = new SamplingProcessor(pixelAccessor);

					ResizeTransform transform = ResizeTransform.create(method, image.getWidth(), image.getHeight(), newWidth,
							newHeight, image.getBackgroundColor(), processor, image.getColorModel());
					try {
						ArgbProcessorWrapper processor2 = new ArgbProcessorWrapper(image, transform);
						ProgressUtils.notifyProgress(image, ProgressType.Processing);

						LoadedPixelCache cache = LoadedPixelCache.getInstance();
						int key = cache.hashCode() ^ image.hashCode();
						cache.retain(image, key);
						cache.loadPartialPixels(image, image.getBounds(), processor2);
					} finally {
						transform.close();
					}
				}
			}

			ProgressUtils.notifyProgress(image, ProgressType.Finalization);
			// Flushing precedes disposal. If an exception escapes, only dispose runs, so partial
			// results are not flushed.
			pixelAccessor.flush();
		} finally {
			pixelAccessor.dispose();
		}
	}

	/**
	 * Same pipeline as processImage, but driven by ResizeSettings and without progress
	 * notification. A filter-capable transform also receives the settings, and palette
	 * quantization runs afterwards if requested.
	 */
	public static void resizeImage(CachedRasterImage image, int newWidth, int newHeight, ResizeSettings resizeSettings) {
		if (resizeSettings == null)
			throw new ArgumentNullException("Resize settings should not be null");

		SlideRef pixelAccessor = image.createPixelAccessor(newWidth, newHeight);
		try {
			if (resizeSettings.getMode() != 0) {
				if (image.getBitsPerPixel() > 32) {
					HighBitDepthProcessor processor = new HighBitDepthProcessor((License2) pixelAccessor);

					ArrayBase argb64Image = (ArrayBase) (new Argb64Surface(image.getWidth(), image.getHeight(), image.getPalette(), image.getColorModel())).attach(image);

					ResizeTransform transform = ResizeTransform.create(resizeSettings.getMode(), image.getWidth(), image.getHeight(), newWidth, newHeight, image.getBackgroundColor(), processor, image.getColorModel());

					try {
						// Only transforms that are IntFilterBase accept filter settings. For the
						// others tryCast yields null and the settings are not applied.
						IntFilterBase filterBase = tryCast(transform, IntFilterBase.class);
						if (filterBase != null)
							filterBase.setFilter(resizeSettings);
						Argb64ProcessorWrapper processor2 = new Argb64ProcessorWrapper(argb64Image, (PixelProcessor64) transform);

						LoadedPixelCache cache = LoadedPixelCache.getInstance();
						int key = cache.hashCode() ^ image.hashCode();
						cache.retain(image, key);
						cache.loadPartialPixels(image, image.getBounds(), processor2);
					} finally {
						transform.close();
					}
				} else {
					SamplingProcessor processor = new SamplingProcessor(pixelAccessor);

					ResizeTransform transform = ResizeTransform.create(resizeSettings.getMode(), image.getWidth(), image.getHeight(), newWidth, newHeight, image.getBackgroundColor(), processor, image.getColorModel());
					try {
						IntFilterBase filterBase = tryCast(transform, IntFilterBase.class);
						if (filterBase != null)
							filterBase.setFilter(resizeSettings);
						ArgbProcessorWrapper processor2 = new ArgbProcessorWrapper(image, transform);

						LoadedPixelCache cache = LoadedPixelCache.getInstance();
						int key = cache.hashCode() ^ image.hashCode();
						cache.retain(image, key);
						cache.loadPartialPixels(image, image.getBounds(), processor2);
					} finally {
						transform.close();
					}
				}
			}

			pixelAccessor.flush();
		} finally {
			pixelAccessor.dispose();
		}

		// Quantization runs after the accessor has been flushed and disposed; method 0 leaves the
		// palette untouched.
		if (resizeSettings.getColorQuantizationMethod() != 0)
			ColorPaletteAdjuster.adjustImagePalette(image, resizeSettings.getEntriesCount(), resizeSettings.getColorQuantizationMethod(), resizeSettings.getColorCompareMethod());

	}

	private ImageResizer() {
	}

	// 0: blank array of the new size; 1-5: copy the overlapping region by anchor; 6: Lanczos; 7: nearest neighbour
	public static Color2[] resizePixels(Color2[] pixels, int oldWidth, int oldHeight, int newWidth, int newHeight,
			int resizeType) {

		// Types 1 through 5 fall through to placeRegion, which picks the anchor itself; type 0
		// never reads pixels.
		switch (resizeType) {
		case 0:
			return (Color2[]) toArray(newArray(typeOf(Color2.class), newWidth * newHeight));
		case 1:
			;
		case 2:
			;
		case 3:
			;
		case 4:
			;
		case 5:
			return placeRegion(pixels, oldWidth, oldHeight, newWidth, newHeight, resizeType);
		case 6:
			return resampleLanczos(pixels, oldWidth, oldHeight, newWidth, newHeight);
		case 7:
			return resampleNearest(pixels, oldWidth, oldHeight, newWidth, newHeight);
		default:
			throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
		}
	}

	/**
	 * Copies the overlap of the old and new sizes without scaling. The overlap is min width by min
	 * height, and both offsets follow the anchor. Example, type 5 with old 10x8 and new 6x12:
	 * width 6, height 8, source offset (2,0), target offset (0,2). Odd differences round down, so
	 * centering leans toward the top-left.
	 */
	private static Color2[] placeRegion(Color2[] pixels, int oldWidth, int oldHeight, int newWidth, int newHeight, int resizeType) {
		int width = Min(oldWidth, newWidth);
		int height = Min(oldHeight, newHeight);
		int x;
		int y;
		int x2;
		int y2;
		switch (resizeType) {
		case 1:
			x2 = 0;
			y2 = 0;
			x = 0;
			y = 0;
			break;
		case 2:
			// Type 2 anchors the top-right corner: each offset is that side's width surplus.
			x2 = oldWidth - width;
			y2 = 0;
			x = newWidth - width;
			y = 0;
			break;
		case 3:
			// Type 3 anchors the bottom-right corner.
			x2 = oldWidth - width;
			y2 = oldHeight - height;
			x = newWidth - width;
			y = newHeight - height;
			break;
		case 4:
			// Type 4 anchors the bottom-left corner.
			x2 = 0;
			y2 = oldHeight - height;
			x = 0;
			y = newHeight - height;
				break;
		case 5:
			x2 = (oldWidth - width) / 2;
			y2 = (oldHeight - height) / 2;
			x = (newWidth - width) / 2;
			y = (newHeight - height) / 2;
			break;
		default:
			throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
		}

		Color2[] newPixels = (Color2[]) toArray(newArray(typeOf(Color2.class), newWidth * newHeight));
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				// Row-major indices: index1 in the source grid and index2 in the new grid, each
				// shifted by its own side's offset.
				int index1 = (col + x2) + (row + y2) * oldWidth;
				int index2 = (col + x) + (row + y) * newWidth;
				pixels[index1].setFrom(newPixels[index2]);
			}
		}

		return newPixels;
	}

	/**
	 * Lanczos window with a = 3. It returns 1 at t = 0 and 0 outside (-3, 3), otherwise
	 * 3·sin(πt)·sin(πt/3)/(π²t²). For t = 0.5 that is 3·1·0.5/(π²·0.25) ≈ 0.61. The t = 0 branch
	 * avoids dividing by zero.
	 */
	private static double lanczos(double t) {
		if (t == 0)
			return 1;
		if (t <= -KERNEL_RADIUS || t >= KERNEL_RADIUS)
			return 0;
		return (KERNEL_RADIUS * Sin(Math.PI * t) * Sin(Math.PI * t / KERNEL_RADIUS))
				/ (Math.PI * Math.PI * t * t);
	}

	/**
	 * Lanczos-3 resampling. Each output pixel accumulates weighted channels from a 7x7 source
	 * window around its mapped centre, then divides by the weight sum.
	 */
	private static Color2[] resampleLanczos(Color2[] pixels, int oldWidth, int oldHeight, int newWidth, int newHeight) {
		if (pixels == null)
			throw new ArgumentNullException(PIXELS_ARG);
		if (pixels.length != oldWidth * oldHeight)
			throw new ArgumentOutOfRangeException(PIXELS_ARG, "The pixels length should be equal to the width*height");

		// Scales are new over old. The inverses map an output coordinate back into source space,
		// e.g. shrinking 4 to 2 gives an inverse scale of 2.
		double scaleX = ((double) newWidth) / oldWidth;
		double scaleY = ((double) newHeight) / oldHeight;
		double invScaleX = 1.0 / scaleX;
		double invScaleY = 1.0 / scaleY;

		// Accumulators are indexed [row][column]. newWeights holds each pixel's kernel sum for
		// normalization.
		double[][] newAlpha = new double[newHeight][newWidth];
		double[][] newRed = new double[newHeight][newWidth];
		double[][] newGreen = new double[newHeight][newWidth];
		double[][] newBlue = new double[newHeight][newWidth];
		double[][] newWeights = new double[newHeight][newWidth];

		for (int i = 0; i < newWidth; i++) {
			for (int j = 0; j < newHeight; j++) {
				// The centre of output pixel i in source space is invScaleX*(i+0.5), and minX is
				// that centre rounded, so it is the middle of the window despite its name. For old
				// width 4, new width 2 and i = 0 it is 1, so columns -2..4 are tried and 0..3
				// kept.
				int minX = round(invScaleX * (i + 0.5));
				int minY = round(invScaleY * (j + 0.5));

				for (int x = -KERNEL_RADIUS; x <= KERNEL_RADIUS; x++) {
					for (int y = -KERNEL_RADIUS; y <= KERNEL_RADIUS; y++) {
						int newX = minX + x;
						int newY = minY + y;

						// Taps outside the source are dropped rather than clamped. The weight sum
						// then covers only in-range taps, so normalization still holds at the
						// edges.
						if (newX < 0 || newX >= oldWidth || newY < 0 || newY >= oldHeight)
							continue;

						// Distance is measured between pixel centres, hence the +0.5 on the source
						// index. The 2D weight is the product of the two 1D weights.
						double kernel = lanczos(newX + 0.5 - invScaleX * (i + 0.5))
								* lanczos(newY + 0.5 - invScaleY * (j + 0.5));
						newWeights[j][i] += kernel;

						Color2 color = pixels[newX + newY * oldWidth];
						// Widening through 0xffffffffL makes the ARGB value unsigned, so the
						// shifts extract alpha, red, green and blue. The & 0xff below turns each
						// byte back into 0..255.
						long argb = 0xffffffffL & color.getArgb();

						byte alpha = (byte)(0xffffffffL & 0xff & (argb >> 24));
						byte red = (byte)(0xffffffffL & 0xff & (argb >> 16));
						byte green = (byte)(0xffffffffL & 0xff & (argb >> 8));
						byte blue = (byte)(0xffffffffL & 0xff & argb);
						newRed[j][i] += kernel * (red & 0xff);
						newGreen[j][i] += kernel * (green & 0xff);
						newBlue[j][i] += kernel * (blue & 0xff);
						newAlpha[j][i] += kernel * (alpha & 0xff);
					}
				}
			}
		}

		Color2[] result = new Color2[newHeight * newWidth];
		for (int i = 0; i < newWidth; i++) {
			for (int j = 0; j < newHeight; j++) {
				int index = i + j * newWidth;
				// Dividing by the weight sum normalizes the filter, and the result is rounded into
				// an int channel.
				int r = round(newRed[j][i] / newWeights[j][i] + 0.5);
				int g = round(newGreen[j][i] / newWeights[j][i] + 0.5);
				int b = round(newBlue[j][i] / newWeights[j][i] + 0.5);
				int a = round(newAlpha[j][i] / newWeights[j][i] + 0.5);

				// Lanczos has negative lobes, so normalized sums can fall below 0 or exceed 255
				// near sharp edges. Each channel is therefore clamped into 0..255 before the color
				// is built.
				if (a > 0xff)
					a = 0xff;
				if (a < 0)
					a = 0;
				if (r > 0xff)
					r = 0xff;
				if (g > 0xff)
					g = 0xff;
				if (b > 0xff)
					b = 0xff;
				if (r < 0)
					r = 0;
				if (g < 0)
					g = 0;
				if (b < 0)
					b = 0;

				result[index] = Color2.fromArgb(a, r, g, b);
			}
		}

		return result;
	}

	/**
	 * Nearest-neighbour resampling: each output pixel takes the source pixel under its mapped
	 * centre.
	 */
	private static Color2[] resampleNearest(Color2[] pixels, int oldWidth, int oldHeight, int newWidth, int newHeight) {
		if (pixels == null)
			throw new ArgumentNullException(PIXELS_ARG);

		if (pixels.length != oldWidth * oldHeight)
			throw new ArgumentOutOfRangeException(PIXELS_ARG, "The pixels length should be equal to the width*height");

		double scaleX = ((double) newWidth) / oldWidth;
		double scaleY = ((double) newHeight) / oldHeight;
		double invScaleX = 1.0 / scaleX;
		double invScaleY = 1.0 / scaleY;
		Color2[] result = new Color2[newHeight * newWidth];
		for (int i = 0; i < newWidth; i++) {
			for (int j = 0; j < newHeight; j++) {
				// Rounding the mapped centre can land one past the last column, and Min clamps it
				// back. Example: old 2, new 3, i = 2 gives 0.667*2.5 ≈ 1.67, which rounds to 2 and
				// is clamped to 1.
				int sourceX = Min(round(invScaleX * (i + 0.5)), oldWidth - 1);
				int sourceY = Min(round(invScaleY * (j + 0.5)), oldHeight - 1);
				result[i + j * newWidth] = pixels[sourceX + sourceY * oldWidth].copy();
			}
		}

		return result;
	}

	/**
	 * Adapts the 32-bit PixelProcessor callback to the accessor, reordering arguments so the pixel
	 * buffer comes first.
	 */
	private static class SamplingProcessor implements PixelProcessor {
		private final SlideRef wrapped;

		SamplingProcessor(SlideRef wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public void process(Rectangle2 rectangle, int[] pixels, Point2 topLeft, Point2 bottomRight) {
			wrapped.process(pixels, rectangle, topLeft, bottomRight);
		}
	}

	/**
	 * 64-bit variant. The int-based process is rejected with NotSupportedException, so only
	 * process64 forwards results to the accessor. The accessor is held twice: once in the
	 * superclass and once here, typed for process64.
	 */
	private static class HighBitDepthProcessor extends SamplingProcessor implements PixelProcessor64 {
		private final License2 wrapped;

		public HighBitDepthProcessor(License2 wrapped) {
			super(wrapped);
			this.wrapped = wrapped;
		}

		@Override
		public final void process(Rectangle2 rectangle, int[] pixels, Point2 topLeft, Point2 bottomRight) {
			throw new NotSupportedException();
		}

		@Override
		public final void process64(Rectangle2 rectangle, long[] pixels, Point2 topLeft, Point2 bottomRight) {
			wrapped.process64(pixels, rectangle, topLeft, bottomRight);
		}
	}
}
