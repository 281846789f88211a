/*
 * Averages per-pixel opacity (alpha / 255) over an image. Rectangles are handed in one at a time
 * through process, and getAverage divides the accumulated sum by the pixel count. When the source
 * exposes no regions, pixels are streamed to a sampler that sums alpha and treats a pixel equal to
 * the transparent color as alpha 0. When it does expose regions, the regions are combined per
 * pixel as 1 minus the product of (1 - alpha), so overlaps build up like stacked layers. A
 * rectangle starting at (0, 0) restarts the totals, so a full pass must begin there and cover
 * every pixel once for getAverage's assertion to hold.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.opacity;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.drawing.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.binary.CoordinateIndexer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.core.drawing.ps.internal.binary.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.core.drawing.ps.internal.types.TypeHelper;

import java.util.Arrays;

/**
 * Computes the average opacity of the input image, area by area.
 */
public class OpacityAverage
	implements PaintOperation {
	private final RasterImage3 source;
	private float sum = 0;
	private long count = 0;


	public OpacityAverage(RasterImage3 source) {
		this.source = source;
	}


	@Override
	public void process(Rectangle2 bounds) {
		float opacitySum = 0;

		CoordinateIndexer indexer = TypeHelper.as(source, CoordinateIndexer.class);
		Rect2[] imageRegions = indexer != null ? indexer.getRegions() : null;
		if (imageRegions == null || imageRegions.length == 0) {
			PixelAccumulator accumulator;
			if (source.hasTransparentColor()) {
				accumulator = new TransparentColorSampler(source.getTransparentColor().toArgb());
			}
			else {
				accumulator = new OpaqueSampler();
			}

			source.loadPartialArgb32Pixels(bounds, accumulator);

			opacitySum = (float) accumulator.getTotal();
		}
		else {
			// When a limit is set, the bounds area times 8 is checked against it before the
			// per-pixel buffer is allocated.
			if (MemoryLimits.getLimit() > 0 && (bounds.getWidth() * bounds.getHeight() * 8) > MemoryLimits
					.getLimit()) {
				throw new OutOfMemoryError();
			}

			float[] opacityAccumulator = new float[bounds.getWidth() * bounds.getHeight()];
			// Each slot holds the remaining transparency, starting at 1, so a pixel that no region
			// covers ends with opacity 0.
			Arrays.fill(opacityAccumulator, 1);

			for (Rect2 imageRegion : imageRegions) {
				RasterImage3 partialImage = (RasterImage3) imageRegion;
				Rectangle2 partialBounds = imageRegion.getBounds();
				Rectangle2 bothBounds = Rectangle2.intersect(bounds, partialBounds);
				if (bothBounds.getWidth() != 0 && bothBounds.getHeight() != 0) {
					int pixelCounter = 0;

					// index is the buffer position of the overlap's top-left corner, and remainder
					// skips the rest of each buffer row. For bounds at x=0 with width 10 and an
					// overlap at x=2 with width 5, index advances 5 per row and then 5 more,
					// landing on column 2 of the next row.
					int index = (bothBounds.getY() - bounds.getY()) * bounds.getWidth() + (bothBounds.getX() - bounds.getX());
					int remainder = bounds.getWidth() - bothBounds.getWidth();

					// The overlap moves into the region's own coordinates for loadArgb32Pixels,
					// after index was already computed from image coordinates.
					bothBounds.setX(bothBounds.getX() - partialBounds.getX());
					bothBounds.setY(bothBounds.getY() - partialBounds.getY());

					int[] partialPixels = partialImage.loadArgb32Pixels(bothBounds);
					if (partialPixels == null) {
						throw new ImageException2(StringFormatter.concat(new String[]{"Couldn't load pixels for ", ObjectUtil.getType(partialImage).getFullName()}));
					}
					if (source.hasTransparentColor()) {
						int transparentColor = source.getTransparentColor().toArgb();
						int height = bothBounds.getHeight();
						int width = bothBounds.getWidth();
						for (int i = 0; i < height; i++) {
							for (int j = 0; j < width; j++, ++pixelCounter, ++index) {
								int argb = partialPixels[pixelCounter];
								int alpha = transparentColor == argb ? 0 : (argb >> 24) & 0xff;

								// Two regions with alpha 128 each leave about 0.502 * 0.502 ≈ 0.25
								// transparency, which gives 0.75 opacity.
								opacityAccumulator[index] *= (1 - (alpha / 255f));
							}

							index += remainder;
						}
					}
					else {
						int height = bothBounds.getHeight();
						int width = bothBounds.getWidth();
						for (int i = 0; i < height; i++) {
							for (int j = 0; j < width; j++, ++pixelCounter, ++index) {
								int argb = partialPixels[pixelCounter];
								int alpha = (argb >> 24) & 0xff;

								opacityAccumulator[index] *= 1 - (alpha / 255f);
							}

							index += remainder;
						}
					}
				}
			}

			for (float alpha : opacityAccumulator) {
				opacitySum += 1f - alpha;
			}
		}

		if (bounds.getX() == 0 && bounds.getY() == 0) {
			sum = opacitySum;
			// Casting before multiplying keeps width times height from overflowing int.
			count = (long) bounds.getWidth() * bounds.getHeight();
		}
		else {
			sum += opacitySum;
			count += (long) bounds.getWidth() * bounds.getHeight();
		}
	}


	/**
	 * Valid only once the rectangles since the last (0, 0) one add up to exactly the source's
	 * pixel count.
	 */
	public float getAverage() {
		Assert.isTrue(count == ((long) source.getBounds().getWidth() * source.getBounds().getHeight()));
		return sum / count;
	}


	/**
	 * Base for the streaming path: total grows across every callback until process reads it.
	 */
	private abstract static class PixelAccumulator
		implements PixelProcessor {
		private double total;


		public final double getTotal() {
			return total;
		}


		@Override
		public final void process(Rectangle2 bounds, int[] pixels, Point2 offsetFrom, Point2 offsetTo) {
			// Only the first width times height entries count, so any extra buffer length is
			// ignored.
			total += accumulate(pixels, 0, MathUtils.min(pixels.length, bounds.getWidth() * bounds.getHeight()));
		}


		protected abstract double accumulate(int[] pixels, int index, int count);
	}


	private static class OpaqueSampler
		extends PixelAccumulator {
		@Override
		protected double accumulate(int[] pixels, int index, int count) {
			// For example, alpha 255 adds 1.0 and alpha 51 adds 0.2.
			double a = 0;

			for (int i = index, s = i + count; i < s; i++) {
				int argb = pixels[i];
				int alpha = (argb >> 24) & 0xFF;

				a += alpha / 255d;
			}

			return a;
		}
	}


	private static class TransparentColorSampler
		extends PixelAccumulator {
		private final int transparentArgb;


		public TransparentColorSampler(int transparentArgb) {
			this.transparentArgb = transparentArgb;
		}


		@Override
		protected double accumulate(int[] pixels, int index, int count) {
			double a = 0;

			for (int i = index, s = i + count; i < s; i++) {
				// The match compares the whole ARGB word, alpha included.
				int alpha = transparentArgb == pixels[i] ? 0 : (pixels[i] >> 24) & 0xFF;

				a += alpha / 255d;
			}

			return a;
		}
	}
}
