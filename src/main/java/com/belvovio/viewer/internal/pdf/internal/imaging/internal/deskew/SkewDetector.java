/*
 * Estimates how far the content of a raster region is rotated. Tiles from the callback are scanned
 * for dark pixels sitting directly above light ones, and each such pixel votes into a Hough
 * histogram of (rho, angle) cells kept in a buffer from the image's allocator. The twenty highest
 * cells give candidate angles, and their outlier-trimmed mean becomes skewAngle. Tiles should come
 * top to bottom, because the last row of one tile is remembered in ActiveRows and read by the
 * first row of the tile below.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.deskew;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.buffer.PixelTile;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.delegates.CalculatorFunctions;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.lists.Transform2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.maps.LayerRecordMap;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.processing.RegionProcessor;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.ImageStreamAdapter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.pdf.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.pdf.internal.generic.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class SkewDetector extends RegionProcessor {

    private static final double MIN_ANGLE = -45;
    private static final double MAX_ANGLE = 45;
    private static final double ANGLE_STEP = 0.2;
    private static final int PEAK_COUNT = 20;

    private static final double[] SIN_TABLE;
    private static final double[] COS_TABLE;
    /**
     * vote walks the same floating-point loop as the static block, so its index a always lines up
     * with SIN_TABLE, COS_TABLE and each histogram row.
     */
    private static final int ANGLE_COUNT;

    // Sine and cosine of every tested angle, from MIN_ANGLE to MAX_ANGLE.
    static {
        Transform2 sinBuilder = new Transform2();
        Transform2 cosBuilder = new Transform2();
        int count = 0;
        for (double angle = MIN_ANGLE; angle <= MAX_ANGLE; angle += ANGLE_STEP) {
            ++count;
            double rad = angle * Math.PI / 180;
            sinBuilder.add(MathHelper.sin(rad));
            cosBuilder.add(MathHelper.cos(rad));
        }
        SIN_TABLE = sinBuilder.toArray();
        COS_TABLE = cosBuilder.toArray();
        ANGLE_COUNT = count;
    }

    /**
     * Negated area width: vote subtracts it, which shifts rho by the width so points inside the
     * area never give a negative cell.
     */
    private final double leftOffset;
    private double skewAngle;

    public SkewDetector(RasterImage2 rasterImage) {
        this(rasterImage, rasterImage.getBounds());
    }

    public SkewDetector(RasterImage2 rasterImage, Rectangle2 rectangle) {
        super(rasterImage, rectangle);
        leftOffset = -getArea().getWidth();
    }

    public final double getSkewAngle() {
        return skewAngle;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected boolean isFastPath() {
        return true;
    }

    @Override
    protected void detectSkew(CalculatorFunctions.Func<ReadOnlyList<PixelTile>> callback) {
        Size2 size = getArea().getSize();
        // Every rho from vote lies below 2 × (width + height), because for angles within ±45° the
        // shifted value y·cos − x·sin + width stays between 0 and about 0.71 × (width + height) +
        // width.
        int bufferSize = 2 * (size.getWidth() + size.getHeight());
        PixelBuffer histogram =
                getSource().getBufferAllocator().allocate((long) bufferSize * ANGLE_COUNT);
        try {
            accumulateEdges(callback.invoke(), histogram);
            Peak[] peaks = selectTopPeaks(PEAK_COUNT, histogram);
            this.skewAngle = trimmedMeanAngle(peaks);
        } finally {
            histogram.close();
        }
    }

    private static boolean isDark(int argb) {
        // Weighted luma from red, green and blue, with alpha ignored. Mid grey 128 gives luma 128
        // and counts as dark, but white 255 does not.
        double luma = 0.299 * ((argb >> 16) & 0xFF)
                + 0.587 * ((argb >> 8) & 0xFF)
                + 0.114 * (argb & 0xFF);
        return luma < 140.0;
    }

    // Mean of the peak angles lying within three deviations of their median.
    private static double trimmedMeanAngle(Peak[] peaks) {
        Transform2 angles = new Transform2(peaks.length);
        for (Peak peak : peaks) {
            angles.add(peak.angle);
        }
        angles.sort();
        double median;
        if (peaks.length % 2 != 0) {
            median = angles.get(peaks.length / 2);
        } else {
            median = (angles.get(peaks.length / 2) + angles.get(peaks.length / 2 - 1)) / 2.0;
        }

        double variance = 0.0;
        for (Peak peak : peaks) {
            variance += (peak.angle - median) * (peak.angle - median);
        }
        // Example: nineteen peaks at 1.0° and one at −45° give median 1.0, variance 46² / 20 =
        // 105.8 and a deviation of about 10.3. The −45° peak falls outside 3σ ≈ 30.9, so the mean
        // is 1.0.
        double stdDev = MathHelper.sqrt(variance / PEAK_COUNT);

        double sum = 0.0;
        int inlierCount = 0;
        for (Peak peak : peaks) {
            if (MathHelper.abs(peak.angle - median) <= 3.0 * stdDev) {
                sum += peak.angle;
                ++inlierCount;
            }
        }
        // With no inliers the sum stays 0, so 0 is returned.
        if (inlierCount != 0) {
            sum /= inlierCount;
        }
        return sum;
    }

    private Peak[] selectTopPeaks(int count, PixelSink sink) {
        // Peaks stay sorted by votes, highest first. Unfilled slots keep zero votes and index 0,
        // which maps to MIN_ANGLE.
        Peak[] peaks = new Peak[count];
        for (int i = 0; i < count; ++i) {
            peaks[i] = new Peak();
        }
        int total = sink.size();
        for (int i = 0; i < total; ++i) {
            Peak worst = peaks[count - 1];
            // The test is strictly greater, so on equal votes the earlier cell keeps its place. A
            // winning cell overwrites the last slot, then bubbles up until the order holds again.
            if (sink.get(i) > worst.votes) {
                worst.votes = sink.get(i);
                worst.index = i;
                for (int j = count - 1; j > 0 && peaks[j].votes > peaks[j - 1].votes; --j) {
                    Peak tmp = peaks[j];
                    peaks[j] = peaks[j - 1];
                    peaks[j - 1] = tmp;
                }
            }
        }
        for (int i = 0; i < count; ++i) {
            Peak peak = peaks[i];
            int band = peak.index / ANGLE_COUNT;
            // The cell index is split back into rho band and angle index, and the band is
            // discarded. Cell 120 × ANGLE_COUNT + 225 gives −45 + 0.2 × 225 = 0°.
            peak.angle = MIN_ANGLE + ANGLE_STEP * (peak.index - band * ANGLE_COUNT);
        }
        return peaks;
    }

    // Votes for every dark pixel whose lower neighbour is light; rows split across tiles are joined.
    private void accumulateEdges(ReadOnlyList<PixelTile> tiles, PixelSink sink) {
        ActiveRows actualRow = new ActiveRows();
        Point2 boundsLocation = getArea().getLocation();
        Point2 tileLocation = new Point2();
        Iterator<PixelTile> it = tiles.iterator();
        try {
            while (it.hasNext()) {
                PixelTile tile = it.next();
                tile.getBounds().getLocation().CloneTo(tileLocation);
                int tileWidth = tile.getBounds().getWidth();
                int tileHeight = tile.getBounds().getHeight();
                // A tile at the top of the area has no row above to join with. At the bottom, the
                // last row has no row below, so it is dropped from the scan.
                boolean spanTop = tile.getBounds().getTop() == boundsLocation.getY();
                boolean spanBottom = tile.getBounds().getBottom() == getArea().getBottom();
                if (spanBottom) {
                    --tileHeight;
                }
                int[] pixels = tile.getPixels();
                for (int row = 0; row < tileHeight; ++row) {
                    // On the first row of a lower tile, a column marked dark in the row just above
                    // and light here votes at that upper row. This must run before the block below
                    // reselects the current row.
                    if (!spanTop && row == 0) {
                        actualRow.selectRow(tileLocation.getY() - 1);
                        for (int x = 0; x < tileWidth; ++x) {
                            if (actualRow.containsColumn(x + tileLocation.getX())
                                    && !isDark(pixels[row * tileWidth + x])) {
                                vote(x + tileLocation.getX() - boundsLocation.getX(),
                                        row - 1 + tileLocation.getY() - boundsLocation.getY(), sink);
                            }
                        }
                    }
                    // The last row of a tile that does not end the area has its dark columns
                    // remembered for the tile beneath. The in-tile comparison is skipped because
                    // row + 1 lies outside this tile.
                    if (!spanBottom && row == tileHeight - 1) {
                        actualRow.selectRow(tileLocation.getY() + row);
                        for (int x = 0; x < tileWidth; ++x) {
                            if (isDark(pixels[row * tileWidth + x])) {
                                actualRow.markColumn(x + tileLocation.getX());
                            }
                        }
                        continue;
                    }
                    // A vote is cast only where this pixel is dark and the one below is light,
                    // which is the lower edge of dark strokes. Coordinates are made relative to
                    // the area.
                    for (int x = 0; x < tileWidth; ++x) {
                        if (!isDark(pixels[row * tileWidth + x])
                                || isDark(pixels[(row + 1) * tileWidth + x])) {
                            continue;
                        }
                        vote(x + tileLocation.getX() - boundsLocation.getX(), row + tileLocation.getY() - boundsLocation.getY(), sink);
                    }
                }
            }
        } finally {
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    // Hough transform: one vote per tested angle for the line through (x, y).
    private void vote(int x, int y, PixelSink sink) {
        double angle = MIN_ANGLE;
        for (int a = 0; angle <= MAX_ANGLE; angle += ANGLE_STEP, ++a) {
            // rho = y·cos − x·sin + width, so at 0° a pixel at x = 10, y = 20 in an area 100 wide
            // lands in band 120.
            int rho = ImageStreamAdapter.toInt32(Double.valueOf(y * SkewDetector.COS_TABLE[a] - x * SkewDetector.SIN_TABLE[a] - leftOffset));
            sink.set(rho * ANGLE_COUNT + a, sink.get(rho * ANGLE_COUNT + a) + 1);
        }
    }

    private static class Peak {
        private int votes;
        private int index;
        private double angle;
    }

    private static class ActiveRows {
        /**
         * Maps row y to the set of columns found dark there. Only the keys matter, and the values
         * are null.
         */
        private final LayerRecordMap<LayerRecordMap<Object>> rows = new LayerRecordMap<>();
        private LayerRecordMap<Object> currentRow;

        final void selectRow(int y) {
            // An unknown row gets an empty column set, so reading a row that no tile above has
            // marked finds nothing.
            if (rows.containsKey(y)) {
                currentRow = rows.get(y);
            } else {
                currentRow = new LayerRecordMap<>();
                rows.put(y, currentRow);
            }
        }

        final void markColumn(int x) {
            currentRow.put(x, null);
        }

        final boolean containsColumn(int x) {
            return currentRow != null && currentRow.containsKey(x);
        }
    }
}
