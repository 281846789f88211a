package com.belvovio.viewer.internal.c.a.i.internal.imageops;

import com.belvovio.viewer.internal.drawing3.Point;
import com.belvovio.viewer.internal.drawing3.RasterImage;
import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.IDisposable;
import com.belvovio.viewer.internal.collections.dictionary.List;

import java.util.Iterator;

/**
 * Pixel-level helpers for analysing image regions.
 */
public final class RegionAnalyzer {

    /**
     * Determines the maximum low-byte (blue channel) value across the pixel array.
     *
     * @param pixels
     *            packed ARGB pixel values cached from the target raster
     */
    public static int foldPixelValues(final int[] pixels) {
        // Starts at 0, so an empty array returns 0.
        int accumulator = 0;
        for (final int element : pixels) {
            accumulator = MathHelper.Max(accumulator, element & 0xFF);
            // 255 is the largest value a masked byte can take, so no later pixel can raise the
            // result.
            if (accumulator == 255) {
                break;
            }
        }
        return accumulator;
    }

    /**
     * Computes, per column, the percentage by which the number of pixels above the
     * threshold lies below the average over all columns that have any such pixel.
     *
     * @param canvas
     *            the source raster being analyzed
     * @param sampledBounds
     *            bounds associated with the current active region
     * @param distanceRatio
     *            fraction of the region height that is sampled
     * @param luminanceGate
     *            luminance threshold
     * @param histogramRows
     *            receives the per-column count of pixels above the threshold
     * @param weightRows
     *            receives the per-column sum of the values above the threshold
     * @param metricRows
     *            receives the per-column percentage below the average count
     */
    public static void computeContrastRatios(final RasterImage canvas, Rectangle sampledBounds, final double distanceRatio, final int luminanceGate, final int[][] histogramRows,
                                            final int[][] weightRows, final int[][] metricRows) {
        sampledBounds = sampledBounds.gfN();

        // The histogram arrays in slot 0 are replaced by this call, so earlier contents are lost.
        buildColumnHistogram(canvas, sampledBounds, luminanceGate, distanceRatio, histogramRows, weightRows);

        double average = 0.0;
        int columnsWithData = 0;
        // Only columns with at least one pixel over the gate count toward the average; columns
        // without one still receive a metric below.
        for (int x = 0, cnt = histogramRows[0].length; x < cnt; x++) {
            if (histogramRows[0][x] > 0) {
                columnsWithData++;
                average += histogramRows[0][x];
            }
        }

        // Yields NaN when no column qualifies.
        average /= columnsWithData;

        metricRows[0] = new int[histogramRows[0].length];
        for (int x = 0, cnt = metricRows[0].length; x < cnt; x++) {
            // Positive means fewer bright pixels than average, negative means more. Example: with
            // an average of 40, a count of 10 gives 75, a count of 0 gives 100 and a count of 60
            // gives -50.
            metricRows[0][x] = TypeHelper.toInt32((average - histogramRows[0][x]) / average * 100.0);
        }
    }

    /**
     * Builds the histogram information for the top part of the region, scaled by the
     * given ratio. The histogram captures the number of pixels above the luminance
     * gate and the accumulated intensity per column.
     *
     * @param canvas
     *            the source raster being analyzed
     * @param sampledBounds
     *            bounds associated with the current active region
     * @param luminanceGate
     *            luminance threshold
     * @param distanceRatio
     *            fraction of the region height that is sampled
     * @param histogramRows
     *            receives the per-column count of pixels above the threshold
     * @param weightRows
     *            receives the per-column sum of the values above the threshold
     */
    public static void buildColumnHistogram(final RasterImage canvas, Rectangle sampledBounds, final int luminanceGate, final double distanceRatio, final int[][] histogramRows,
                                           final int[][] weightRows) {
        // Only the top rows are sampled, starting at the region's own Y. Example: height 200 with
        // ratio 0.25 samples 50 rows.
        sampledBounds = new Rectangle(sampledBounds.getX(), sampledBounds.getY(), sampledBounds.getWidth(),
                TypeHelper.toInt32(sampledBounds.getHeight() * distanceRatio));

        final int width = sampledBounds.getWidth();
        final int height = sampledBounds.getHeight();

        // Slot 0 of each holder array acts as an out parameter; fresh arrays replace whatever was
        // there.
        histogramRows[0] = new int[width];
        weightRows[0] = new int[width];

        // Pixels arrive row by row, so a pixel's index is y * width + x within the sampled bounds.
        final int[] pixels = canvas.loadArgb32Pixels(sampledBounds);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Only the low byte (blue channel) is used as the luminance.
                final int luminance = pixels[y * width + x] & 0xFF;
                // Strictly greater: a value equal to the gate is not counted.
                if (luminance > luminanceGate) {
                    histogramRows[0][x]++;
                    weightRows[0][x] += luminance;
                }
            }
        }
    }

    /**
     * Collects the pixels to the left and right of the anchor point on its row, without
     * the vertical neighbourhood check.
     *
     * @param edgePoints
     *            container receiving the collected pixels
     * @param activeRegion
     *            bounds associated with the current active region
     * @param pixels
     *            packed ARGB pixel values cached from the target raster
     * @param luminanceGate
     *            luminance threshold
     * @param layoutIndex
     *            offset from the anchor after which the search starts
     * @param anchorX
     *            anchor pixel X coordinate used to expand the search window
     * @param iteration
     *            offset at which the search ends and the sides still open are discarded
     * @param anchorY
     *            anchor pixel Y coordinate providing the row
     */
    public static void findRegionEdges(final java.util.List<Point> edgePoints, final Rectangle activeRegion,
                                       final int[] pixels, final int luminanceGate, final int layoutIndex, final int anchorX, final int iteration,
                                       final int anchorY) {
        // Passing false skips the vertical check, so only the row's own pixels end each side.
        traceEdgePoints(List.fromJava(edgePoints), activeRegion, pixels, luminanceGate, layoutIndex,
                anchorX, iteration, anchorY, false);
    }

    /**
     * Walks left and right from the anchor along its row and collects the pixels at or
     * below the threshold. Each side stops at the first brighter pixel or, in trace
     * mode, at a pixel with a brighter vertical neighbour. If the end offset is reached
     * first, the points of the sides that are still open are discarded.
     *
     * @param edgePoints
     *            container receiving the collected pixels
     * @param activeRegion
     *            bounds associated with the current active region
     * @param pixels
     *            packed ARGB pixel values cached from the target raster
     * @param luminanceGate
     *            luminance threshold
     * @param layoutIndex
     *            offset from the anchor after which the search starts
     * @param anchorX
     *            anchor pixel X coordinate used to expand the search window
     * @param iteration
     *            offset at which the search ends and the sides still open are discarded
     * @param anchorY
     *            anchor pixel Y coordinate providing the row
     * @param traceMode
     *            mode that toggles the vertical neighbourhood check
     */
    public static void traceEdgePoints(List<Point> edgePoints, final Rectangle activeRegion,
                                       final int[] pixels, final int luminanceGate, final int layoutIndex, final int anchorX, final int iteration,
                                       final int anchorY, final boolean traceMode) {
        // A null list gets a local replacement, so the collected points are then not visible to
        // the caller.
        if (edgePoints == null) {
            edgePoints = new List<Point>();
        }

        final int height = activeRegion.getHeight();
        final int width = activeRegion.getWidth();
        final int startY = activeRegion.getY();
        final int startX = activeRegion.getX();

        // The vertical check radius is 2% of the region height, e.g. 6 rows above and below for a
        // height of 300.
        final int neighborhood = TypeHelper.toInt32(height * 0.02);

        boolean reachedLeftEdge = false;
        boolean reachedEdge = false;
        final List<Point> leftPoints = new List<Point>();
        final List<Point> rightPoints = new List<Point>();

        // The pre-increment puts the first probe at layoutIndex + 1, and offsets up to iteration -
        // 1 are probed. Example: layoutIndex 0 and iteration 5 probe offsets 1 to 4.
        int maxDetections = layoutIndex;
        while (!reachedLeftEdge || !reachedEdge) {
            // Reaching the end offset with a side still open means no edge was found on that side,
            // so its points are dropped rather than kept as a partial run.
            if (++maxDetections == iteration) {
                if (!reachedLeftEdge) {
                    leftPoints.clear();
                }

                if (!reachedEdge) {
                    rightPoints.clear();
                }

                reachedLeftEdge = true;
                reachedEdge = true;
                // Both flags are now set, so the loop ends here.
                continue;
            }
            if (!reachedLeftEdge) {
                final int probeX = anchorX - maxDetections;
                // The index assumes anchorY and every probed probeX lie inside activeRegion; the
                // anchor's row stays fixed for the whole walk.
                final int luminance = pixels[(anchorY - startY) * width + (probeX - startX)] & 0xFF;
                final boolean guardDetected = traceMode && hasDarkNeighbor(probeX, anchorY, activeRegion.gfN(), pixels, luminanceGate, neighborhood);

                // At or below the gate extends the run; the first brighter pixel, or a brighter
                // vertical neighbour in trace mode, closes the side without being added.
                if (luminance <= luminanceGate && !guardDetected) {
                    leftPoints.addItem(new Point(probeX, anchorY));
                } else {
                    reachedLeftEdge = true;
                }
            }

            if (!reachedEdge) {
                final int probeX = anchorX + maxDetections;
                final int luminance = pixels[(anchorY - startY) * width + (probeX - startX)] & 0xFF;
                final boolean guardDetected = traceMode && hasDarkNeighbor(probeX, anchorY, activeRegion.gfN(), pixels, luminanceGate, neighborhood);

                if (luminance <= luminanceGate && !guardDetected) {
                    rightPoints.addItem(new Point(probeX, anchorY));
                } else {
                    reachedEdge = true;
                }
            }
        }

        // Left points come first, and each side is ordered outward from the anchor.
        edgePoints.addRange(leftPoints);
        edgePoints.addRange(rightPoints);
    }

    /**
     * Checks whether any pixel within the given vertical radius above or below the
     * probe (clamped to the region) is brighter than the threshold.
     *
     * @param probeX
     *            probing X coordinate
     * @param anchorY
     *            Y coordinate of the probed row
     * @param activeRegion
     *            bounds associated with the current active region
     * @param pixels
     *            packed ARGB pixel values cached from the target raster
     * @param luminanceGate
     *            luminance threshold
     * @param neighborhood
     *            radius of the vertical neighborhood explored during the scan
     */
    private static boolean hasDarkNeighbor(final int probeX, final int anchorY, final Rectangle activeRegion,
                                           final int[] pixels, final int luminanceGate, final int neighborhood) {
        boolean detected = false;
        final int startY = activeRegion.getY();
        final int startX = activeRegion.getX();
        final int width = activeRegion.getWidth();
        // Neighbour rows are clamped to [top, bottom - 1], so near the region's edge the same
        // border row may be tested more than once.
        final int minY = activeRegion.getTop();
        final int maxY = activeRegion.getBottom();
        // A radius of 0 skips the loop and reports no neighbour.
        for (int i = 1; i <= neighborhood; i++) {
            final int upperY = MathHelper.Max(anchorY - i, minY);
            final int lowerY = MathHelper.Min(anchorY + i, maxY - 1);

            final int upperIndex = (upperY - startY) * width + (probeX - startX);
            final int lowerIndex = (lowerY - startY) * width + (probeX - startX);

            final int upperLum = pixels[upperIndex] & 0xFF;
            final int lowerLum = pixels[lowerIndex] & 0xFF;

            // Strictly greater, matching the gate test in the row walk.
            if (upperLum > luminanceGate || lowerLum > luminanceGate) {
                detected = true;
                break;
            }
        }
        return detected;
    }

    /**
     * For each region, collects the positions of the pixels whose value is at least the
     * given percentage of the brightest value in that region.
     *
     * @param canvas
     *            the source raster being analyzed
     * @param analysisRegions
     *            regions to scan
     * @param targetRegions
     *            percentage of the brightest value used as the threshold; values below 1 count as 1
     * @param regionPoints
     *            container receiving the extracted per-pixel positions
     */
    public static void extractPixelPoints(final RasterImage canvas, final List<Rectangle> analysisRegions,
                                           final int targetRegions, final List<Point> regionPoints) {
        // Values below 1 are raised to 1.
        final int scale = targetRegions < 1 ? 1 : targetRegions;
        final Iterator<Rectangle> iterator = analysisRegions.iterator();
        try {
            while (iterator.hasNext()) {
                final Rectangle region = iterator.next();
                final int[] pixels = canvas.loadArgb32Pixels(region);
                // The threshold is the given percentage of the region's largest low byte. Example:
                // a maximum of 200 at 50 gives 100. A region whose low bytes are all 0 gives
                // threshold 0, so every pixel is collected; above 100 the threshold exceeds a
                // non-zero maximum and no pixel qualifies.
                final int threshold = TypeHelper.toInt32(foldPixelValues(pixels) * scale / 100.0);
                regionPoints.addRange(collectForegroundPoints(pixels, threshold, region));
            }
        } finally {
            // Runs even when loading pixels throws.
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Collects the coordinates of pixels above the requested luminance threshold.
     *
     * @param pixels
     *            packed ARGB pixel values cached from the target raster
     * @param luminanceThreshold
     *            luminance values equal to or above this level are considered part of the target region
     * @param bounds
     *            bounding box that restricts the analysis
     */
    private static Point[] collectForegroundPoints(int[] pixels, int luminanceThreshold, Rectangle bounds) {
        final List<Point> result = new List<>();
        final int offsetX = bounds.getX();
        final int offsetY = bounds.getY();
        final int width = bounds.getWidth();
        final int height = bounds.getHeight();

        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                final int luminance = pixels[row * width + column] & 0xFF;
                // Inclusive, unlike the strict tests in the histogram and the edge walk.
                if (luminance >= luminanceThreshold) {
                    // Coordinates are made absolute by adding the region's origin.
                    result.addItem(new Point(column + offsetX, row + offsetY));
                }
            }
        }

        return result.toArray(new Point[0]);
    }

    private RegionAnalyzer() {
    }
}
