/*
 * Resizes ARGB pixel data according to an integer resize type: 0 copies nothing, 1 to 5 crop or
 * pad around an anchor without scaling, 6 applies a 7x7 Lanczos kernel and 7 takes the nearest
 * source pixel. resize works on a whole in-memory array. resizeRegion instead streams the canvas's
 * pixel blocks through a ResizeMapping, which writes its output into a new RasterTarget by way of
 * RegionWriter.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.PixelSink;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.RasterTarget;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;

/**
 * Resizes raster pixel data: region copy, Lanczos resampling and nearest-neighbour sampling.
 */
class Resampler {

	private static final int KERNEL_RADIUS = 3;
	/**
	 * Indexed as [x + KERNEL_RADIUS][y + KERNEL_RADIUS], so offsets -3..3 map to rows and columns
	 * 0..6.
	 */
	private static final double[][] lanczosWeights = new double[1 + KERNEL_RADIUS * 2][1 + KERNEL_RADIUS * 2];

	static {
		// Precomputed two-dimensional Lanczos kernel weights.
		for (int x = -KERNEL_RADIUS; x <= KERNEL_RADIUS; x++) {
			for (int y = -KERNEL_RADIUS; y <= KERNEL_RADIUS; y++) {
				// One-dimensional Lanczos window with a = KERNEL_RADIUS,
				// a·sin(πx)·sin(πx/a)/(π²x²). Its x = 0 limit of 1 is written directly to avoid
				// dividing by zero, and the stored 2D weight is the product of the x and y
				// factors.
				double valX = x == 0 ? 1 :
						3.0 * MathHelper.Sin(x * Math.PI) * MathHelper.Sin(Math.PI * x / KERNEL_RADIUS) / (Math.PI * Math.PI * x * (double) x);
				double valY = y == 0 ? 1 :
						3.0 * MathHelper.Sin(y * Math.PI) * MathHelper.Sin(Math.PI * y / KERNEL_RADIUS) / (Math.PI * Math.PI * y * (double) y);

				lanczosWeights[x + KERNEL_RADIUS][y + KERNEL_RADIUS] = valX * valY;
			}
		}
	}


	/**
	 * Adapts a RasterTarget to PixelSink so that a ResizeMapping can write finished blocks
	 * straight into the destination. The rectangle and points are copied before each write.
	 */
	private static class RegionWriter implements PixelSink {

		private final RasterTarget region;

		public RegionWriter(RasterTarget region) {
			this.region = region;
		}

		@Override
		public void process(
				Rectangle2 bounds,
				int[] pixels,
				Point2 sourceOffset,
				Point2 destPosition) {
			region.write(
					pixels,
					bounds.copy(),
					sourceOffset.copy(),
					destPosition.copy());
		}
	}

	public static void resizeRegion(RasterCanvas canvas,
									int targetWidth,
									int targetHeight,
									int resizeType) {
		RasterTarget dest = canvas.createSource(targetWidth, targetHeight);
		try {
			// Type 0 loads no pixels, but the target is still completed. The finally block
			// disposes it even when loading throws.
			if (resizeType != 0) {
				RegionWriter regionWriter = new RegionWriter(dest);
				ResizeMapping mapping = ResizeMapping.create(
						resizeType,
						canvas.getWidth(),
						canvas.getHeight(),
						targetWidth,
						targetHeight,
						regionWriter);

				canvas.loadPixels(canvas.getBounds().copy(), mapping);
			}
			dest.complete();
		} finally {
			if (dest != null) {
				dest.dispose();
			}
		}
	}

	public static int[] resize(
			int[] pixels,
			int width,
			int height,
			int targetWidth,
			int targetHeight,
			int resizeType) {

		switch (resizeType) {
			case 0:
				return ArrayUtils.createIntArray(targetWidth * targetHeight);
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				return copyRegion(pixels, width, height, targetWidth, targetHeight, resizeType);
			case 6:
				return resizeLanczos(pixels, width, height, targetWidth, targetHeight);
			case 7:
				return resizeNearest(pixels, width, height, targetWidth, targetHeight);
			default:
				throw new ArgumentOutOfRangeException("resizeType",
						"The resize type is not supported.");
		}
	}

	private static int[] copyRegion(
			int[] input,
			int width,
			int height,
			int targetWidth,
			int targetHeight,
			int resizeType) {
		int srcX;
		int srcY;
		int destX;
		int destY;
		// Only the overlap of the two sizes is copied, with anchors 1 top-left, 2 top-right, 3
		// bottom-right, 4 bottom-left and 5 centre. For type 5 with width 10 and targetWidth 6,
		// copyWidth is 6, srcX is 2 and destX is 0, so source columns 2..7 are kept. With width 4
		// and targetWidth 10, srcX is 0 and destX is 3, padding three columns on each side.
		int copyWidth = MathHelper.Min(width, targetWidth), copyHeight = MathHelper.Min(height, targetHeight);
		switch (resizeType) {
			case 1:
				srcX = 0;
				srcY = 0;
				destX = 0;
				destY = 0;
				break;
			case 2:
				srcX = width - copyWidth;
				srcY = 0;
				destX = targetWidth - copyWidth;
				destY = 0;
				break;
			case 3:
				srcX = width - copyWidth;
				srcY = height - copyHeight;
				destX = targetWidth - copyWidth;
				destY = targetHeight - copyHeight;
				break;
			case 4:
				srcX = 0;
				srcY = height - copyHeight;
				destX = 0;
				destY = targetHeight - copyHeight;
				break;
			case 5:
				srcX = (width - copyWidth) / 2;
				srcY = (height - copyHeight) / 2;
				destX = (targetWidth - copyWidth) / 2;
				destY = (targetHeight - copyHeight) / 2;
				break;
			default:
				throw new ArgumentOutOfRangeException("resizeType",
						"The resize type is not supported.");
		}

		// Target cells outside the copied overlap keep whatever createIntArray filled them with.
		int[] result = ArrayUtils.createIntArray(targetWidth * targetHeight);

		for (int y = 0; y < copyHeight; y++)
			for (int x = 0; x < copyWidth; x++)
				result[destX + x + (destY + y) * targetWidth] =
						input[srcX + x + (srcY + y) * width];

		return result;
	}

	private static int[] resizeLanczos(int[] pixels, int width, int height, int targetWidth, int targetHeight) {
		if (pixels == null)
			throw new ArgumentNullException("pixels");
		if (pixels.length != width * height)
			throw new ArgumentOutOfRangeException("pixels", "The pixels length should be equal to the width*height");

		double xScale = targetWidth / (double) width;
		double yScale = targetHeight / (double) height;

		double invScaleX = 1.0 / xScale;
		double invScaleY = 1.0 / yScale;

		// Per-target accumulators for each channel and for the summed weight, filled in one pass
		// over the kernel taps and normalized in a second pass.
		double[][] a = new double[targetHeight][targetWidth];
		double[][] r = new double[targetHeight][targetWidth];
		double[][] g = new double[targetHeight][targetWidth];
		double[][] b = new double[targetHeight][targetWidth];
		double[][] w = new double[targetHeight][targetWidth];

		for (int dx = 0; dx < targetWidth; dx++)
			for (int dy = 0; dy < targetHeight; dy++) {
				// The target pixel centre, mapped back to source space and truncated, gives the
				// kernel centre. Shrinking width 100 to 50 gives invScaleX 2, so dx 0 centres on
				// source column 1 and dx 1 on column 3.
				int sx0 = (int) (invScaleX * (dx + 0.5));
				int sy0 = (int) (invScaleY * (dy + 0.5));

				for (int fx = -KERNEL_RADIUS; fx <= KERNEL_RADIUS; fx++)
					for (int fy = -KERNEL_RADIUS; fy <= KERNEL_RADIUS; fy++) {

						int sx = sx0 + fx;
						int sy = sy0 + fy;
						// Taps outside the source are dropped and their weight is not counted, so
						// edge pixels are normalized only by the taps that landed.
						if (sx < 0 || sx >= width || sy < 0 || sy >= height)
							continue;
						double weight = lanczosWeights[fx + KERNEL_RADIUS][fy + KERNEL_RADIUS];
						w[dy][dx] += weight;
						int color = pixels[sx + sy * width];

						int ca = (color >> 24) & 0xFF;
						int cr = (color >> 16) & 0xFF;
						int cg = (color >> 8) & 0xFF;
						int cb = (color) & 0xFF;

						a[dy][dx] += weight * ca;
						r[dy][dx] += weight * cr;
						g[dy][dx] += weight * cg;
						b[dy][dx] += weight * cb;
					}
			}

		int[] result = ArrayUtils.createIntArray(targetWidth * targetHeight);

		for (int x = 0; x < targetWidth; x++)
			for (int y = 0; y < targetHeight; y++) {
				// Dividing by the summed weight normalizes the kernel, and adding 0.5 before the
				// int cast rounds non-negative values to the nearest integer.
				int cr = (int) (r[y][x] / w[y][x] + 0.5);
				int cg = (int) (g[y][x] / w[y][x] + 0.5);
				int cb = (int) (b[y][x] / w[y][x] + 0.5);
				int ca = (int) (a[y][x] / w[y][x] + 0.5);

				// Clamping is needed because the kernel's negative lobes can push a channel below
				// 0 or above 255.
				if (ca > 255)
					ca = 255;
				if (ca < 0)
					ca = 0;

				if (cr > 255)
					cr = 255;

				if (cg > 255)
					cg = 255;

				if (cb > 255)
					cb = 255;

				if (cr < 0)
					cr = 0;

				if (cg < 0)
					cg = 0;

				if (cb < 0)
					cb = 0;

				result[x + y * targetWidth] = RasterUtil.toColor(RasterUtil.colorFromArgb(ca, cr, cg, cb));
			}

		return result;
	}

	private static int[] resizeNearest(int[] pixels, int width, int height, int targetWidth, int targetHeight) {
		if (pixels == null)
			throw new ArgumentNullException("pixels");
		if (pixels.length != width * height)
			throw new ArgumentOutOfRangeException("pixels", "The pixels length should be equal to the width*height");

		double xScale = targetWidth / (double) width;
		double yScale = targetHeight / (double) height;

		double invScaleX = 1.0 / xScale;
		double invScaleY = 1.0 / yScale;

		int[] result = ArrayUtils.createIntArray(targetWidth * targetHeight);

		for (int dx = 0; dx < targetWidth; dx++)
			for (int dy = 0; dy < targetHeight; dy++) {
				// Uses the same centre mapping as Lanczos but without a kernel. Growing width 3 to
				// 5 gives invScaleX 0.6, so dx 4 reads column (int) 2.7 = 2, and the index always
				// stays below width.
				int sx = (int) (invScaleX * (dx + 0.5));
				int sy = (int) (invScaleY * (dy + 0.5));

				result[dx + dy * targetWidth] = pixels[sx + sy * width];
			}

		return result;
	}
}
