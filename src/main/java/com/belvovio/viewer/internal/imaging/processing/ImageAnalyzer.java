package com.belvovio.viewer.internal.imaging.processing;

import com.belvovio.viewer.internal.drawing7.al;
import com.belvovio.viewer.internal.drawing7.ap;
import com.belvovio.viewer.internal.drawing7.ar;
import com.belvovio.viewer.internal.c.a.ps.internal.array.aq;
import com.belvovio.viewer.internal.c.a.ps.internal.array.bD;
import com.belvovio.viewer.internal.c.a.ps.internal.gK.d;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.i;

import java.util.Iterator;
import java.util.List;

/**
 * Pixel-level image analysis primitives: per-column statistics, line tracing, and region scanning.
 */
public final class ImageAnalyzer {

	private ImageAnalyzer() {
	}

	/**
	 * Folds the low bytes of the values with {@link bD#b(int, int)}, stopping early once 255 is reached.
	 */
	public static int accumulateBytes(int[] args) {
		int accumulated = 0;
		for (int value : args) {
			// Only the low byte of each value is folded, so every operand lies in 0..255.
			accumulated = bD.b(accumulated, value & 0xFF);
			// The loop ends at the first result of 255, and values after that point are not read.
			if (accumulated == 255) break;
		}
		return accumulated;
	}

	/**
	 * Collects per-column statistics of the top part of {@code region} (see
	 * {@link #collectColumnStats}) and stores in {@code diffs[0]} how far each column's count
	 * lies below the average count of the non-empty columns, in percent.
	 *
	 * @param image     image to read.
	 * @param region    area to read.
	 * @param areaRatio part of the region height that is read.
	 * @param color     pixel value that a counted pixel must exceed.
	 * @param columns   receives the per-column counts.
	 * @param maxTones  receives the per-column sums of the counted pixel values.
	 * @param diffs     receives the per-column deviations.
	 */
	public static void computeColumnDeviation(ap image, ar region, double areaRatio,
	                                          int color, int[][] columns, int[][] maxTones, int[][] diffs) {
		collectColumnStats(image, region.hRu(), color, areaRatio, columns, maxTones);

		int maxDiffTotal = 0;
		int activeColCount = 0;
		// collectColumnStats sized columns[0] to the region width, so this is also the length of
		// diffs[0].
		int columnCount = columns[0].length;

		for (int col = 0; col < columnCount; col++) {
			if (columns[0][col] > 0) {
				activeColCount++;
				maxDiffTotal += columns[0][col];
			}
		}

		// With no non-empty column the average is NaN, and every value handed to d.e below is then
		// NaN.
		double avgColumnDiff;
		if (activeColCount != 0)
			avgColumnDiff = (double) maxDiffTotal / activeColCount;
		else
			avgColumnDiff = Double.NaN;

		diffs[0] = new int[columnCount];

		for (int col = 0; col < columnCount; col++) {
			// Example: an average of 10 gives 60 for a count of 4, -50 for a count of 15 and 100
			// for an empty column.
			diffs[0][col] = d.e((avgColumnDiff - columns[0][col]) / avgColumnDiff * 100.0);
		}
	}

	/**
	 * Loads the top {@code areaHeight} part of {@code region} and, per column, counts the pixels
	 * whose low byte exceeds {@code luminance} into {@code columns[0][x]} and sums their values
	 * into {@code diffs[0][x]}.
	 *
	 * @param source     image to read.
	 * @param region     area to read.
	 * @param luminance  pixel value that a counted pixel must exceed.
	 * @param areaHeight part of the region height that is read.
	 * @param columns    receives the per-column counts.
	 * @param diffs      receives the per-column sums.
	 */
	public static void collectColumnStats(ap source, ar region, int luminance, double areaHeight,
	                                      int[][] columns, int[][] diffs) {
		// Only the height is scaled, so rows are taken from the top of the region. A region 200
		// high with ratio 0.25 hands 50.0 to d.e.
		ar rect = new ar(region.getX(), region.getY(), region.getWidth(),
				d.e(region.getHeight() * areaHeight));

		int regionWidth = rect.getWidth();
		int regionHeight = rect.getHeight();
		columns[0] = new int[regionWidth];
		diffs[0] = new int[regionWidth];

		int[] pixels = source.loadArgb32Pixels(rect);

		for (int x = 0; x < regionWidth; x++) {
			for (int y = 0; y < regionHeight; y++) {
				// Pixels are row-major with stride regionWidth. The low byte of an ARGB32 value is
				// its blue channel.
				int pixel = pixels[y * regionWidth + x] & 0xFF;

				// The test is strict, so pixels equal to luminance are neither counted nor summed.
				if (pixel > luminance) {
					columns[0][x]++;
					diffs[0][x] += pixel;
				}
			}
		}
	}

	/**
	 * Same as {@link #traceLine} for a Java list and without the neighbor check.
	 *
	 * @param points    receives the collected points.
	 * @param range     area that {@code pixels} covers.
	 * @param pixels    pixels of {@code range}.
	 * @param threshold largest pixel value that is collected.
	 * @param step      step counter to start from.
	 * @param centerX   column to start from.
	 * @param stepLimit step at which tracing stops.
	 * @param rowY      row to trace.
	 */
	public static void traceLinePoints(List<al> points, ar range, int[] pixels, int threshold,
	                                   int step, int centerX, int stepLimit, int rowY) {
		traceLine(i.fromJava(points), range, pixels, threshold, step, centerX, stepLimit, rowY, false);
	}

	/**
	 * Walks the pixel row in both directions from {@code centerX}, collecting the points whose
	 * value is at most {@code threshold} until each side meets a brighter pixel (or, with
	 * {@code checkNeighbors}, a pixel that has a brighter pixel above or below it within 2% of
	 * the height). When {@code stepLimit} is reached, the points of the sides still open are
	 * discarded. The collected points are appended to {@code outPoints}.
	 *
	 * @param outPoints      receives the collected points.
	 * @param imageBounds    area that {@code pixels} covers.
	 * @param pixels         pixels of {@code imageBounds}.
	 * @param threshold      largest pixel value that is collected.
	 * @param step           step counter to start from.
	 * @param centerX        column to start from.
	 * @param stepLimit      step at which tracing stops.
	 * @param rowY           row to trace.
	 * @param checkNeighbors whether pixels above and below are checked too.
	 */
	public static void traceLine(i<al> outPoints, ar imageBounds, int[] pixels,
	                             int threshold, int step, int centerX, int stepLimit, int rowY,
	                             boolean checkNeighbors) {
		// A null list is replaced only locally, so the caller never sees the collected points.
		if (outPoints == null) outPoints = new i<>();

		int height = imageBounds.getHeight();
		int width = imageBounds.getWidth();
		int areaY = imageBounds.getY();
		int areaX = imageBounds.getX();
		// The neighbor reach is 2% of the bounds height, e.g. a height of 300 hands 6.0 to d.e.
		int delta = d.e(height * 0.02);
		boolean terminating1 = false;
		boolean terminating2 = false;

		i<al> part1Results = new i<>();
		i<al> part2Results = new i<>();

		while (!terminating1 || !terminating2) {
			// step grows before use, so centerX itself is never examined. The first pair checked
			// is centerX - (step + 1) and centerX + (step + 1).
			step++;

			// This is an equality test, so the limit applies only if step starts below stepLimit.
			// Points of a side that already closed are kept.
			if (step == stepLimit) {
				if (!terminating1) part1Results.clear();
				if (!terminating2) part2Results.clear();
				terminating2 = true;
				terminating1 = true;
			} else {
				if (!terminating1) {
					int currentOffset1 = centerX - step;
					// There is no range check here, so each side must meet a brighter pixel or the
					// step limit before leaving imageBounds.
					int currentPixel2 = pixels[(rowY - areaY) * width + (currentOffset1 - areaX)] & 0xFF;
					boolean flag = false;

					if (checkNeighbors) {
						flag = hasContrastNeighbor(currentOffset1, rowY,
								imageBounds.hRu(), pixels, threshold, delta);
					}

					// The pixel that closes a side is not collected.
					if (currentPixel2 > threshold || flag)
						terminating1 = true;
					else
						part1Results.addItem(new al(currentOffset1, rowY));
				}

				if (!terminating2) {
					int currentOffset2 = centerX + step;
					int currentPixel4 = pixels[(rowY - areaY) * width + (currentOffset2 - areaX)] & 0xFF;
					boolean hasContrast2 = false;

					if (checkNeighbors) {
						hasContrast2 = hasContrastNeighbor(currentOffset2, rowY,
								imageBounds.hRu(), pixels, threshold, delta);
					}

					if (currentPixel4 > threshold || hasContrast2) {
						terminating2 = true;
					} else {
						part2Results.addItem(new al(currentOffset2, rowY));
					}
				}
			}
		}

		// Left points come first, in outward (descending x) order, then right points in ascending
		// x.
		outPoints.addRange(part1Results);
		outPoints.addRange(part2Results);
	}

	/**
	 * For each rectangle, loads its pixels and appends to {@code ebPositions} the points whose
	 * value is at least {@code threshold} percent of the value from {@link #accumulateBytes}.
	 * Thresholds below 1 count as 1.
	 *
	 * @param source      image to read.
	 * @param ebRects     rectangles to scan.
	 * @param threshold   percentage for the cutoff.
	 * @param ebPositions receives the points.
	 */
	public static void collectRegionPixels(ap source, i<ar> ebRects,
	                                       int threshold,
	                                       i<al> ebPositions) {
		// Example: accumulated 200 with threshold 40 hands 80.0 to d.e. A threshold of 0 or below
		// acts as 1 and hands 2.0.
		int effectiveThreshold = threshold < 1 ? 1 : threshold;
		Iterator enumerator = ebRects.iterator();
		// The finally block also runs when loading a region throws.
		try {
			while (enumerator.hasNext()) {
				ar region = (ar) enumerator.next();
				int[] pixels = source.loadArgb32Pixels(region);
				int accumulated = accumulateBytes(pixels);
				int cutoff = d.e(accumulated * effectiveThreshold / 100.0);
				ebPositions.addRange(collectPixelsAbove(pixels, cutoff, region));
			}
		} finally {
			if (d.a(enumerator, aq.class))
				((aq) enumerator).dispose();
		}

	}

	/**
	 * Whether a pixel up to {@code destIndex} rows above or below the point exceeds {@code maxTones}.
	 */
	private static boolean hasContrastNeighbor(int ix, int iy, ar boundsOf,
	                                           int[] destPixels,
	                                           int maxTones,
	                                           int destIndex) {
		boolean hasBrightNeighbor = false;
		int arectangle1top = boundsOf.getY();
		int areaLeft = boundsOf.getX();
		int areaWidth = boundsOf.getWidth();
		int minValueY = boundsOf.getTop();
		int maxYEx = boundsOf.getBottom();
		// A destIndex of 0 or less skips the loop, and the method returns false.
		for (int i = 1; i <= destIndex; ++i) {
			int upperY = bD.b(iy - i, minValueY);
			int lowerY = bD.d(iy + i, maxYEx - 1);
			int upperIdx = (upperY - arectangle1top) * areaWidth + (ix - areaLeft);
			int lowerIdx = (lowerY - arectangle1top) * areaWidth + (ix - areaLeft);
			int upperValue = destPixels[upperIdx] & 0xFF;
			int lowerValue = destPixels[lowerIdx] & 0xFF;
			// The comparison is strict, matching the row test in traceLine.
			if (upperValue > maxTones || lowerValue > maxTones) {
				hasBrightNeighbor = true;
				break;
			}
		}
		return hasBrightNeighbor;
	}

	/**
	 * Returns the points whose low byte is at least minBright, row by row, in image coordinates.
	 */
	private static al[] collectPixelsAbove(int[] pixelData, int minBright,
	                                       ar rebounds) {
		i<al> result = new i<>();
		int areaLeft = rebounds.getX();
		int areaTop = rebounds.getY();
		int areaWidth = rebounds.getWidth();
		int areaHeight = rebounds.getHeight();
		for (int row = 0; row < areaHeight; ++row) {
			for (int col = 0; col < areaWidth; ++col) {
				int pixelValue = pixelData[row * areaWidth + col] & 0xFF;
				// This test is inclusive, unlike the strict tests used elsewhere in this class.
				if (pixelValue >= minBright) {
					result.addItem(new al(col + areaLeft, row + areaTop));
				}
			}
		}
		return (al[]) result.toArray(new al[0]);
	}
}
