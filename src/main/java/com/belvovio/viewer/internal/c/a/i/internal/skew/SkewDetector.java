/*
 * Measures the dominant tilt of an image region. RasterProcessor feeds pixel chunks in row order,
 * and accumulateEdges marks each dark pixel that has a light pixel directly below it. castVote
 * then adds one vote per tabulated angle to a Hough accumulator. findTopPeaks keeps the strongest
 * bins, and robustMean turns their angles into skewAngle, which getSkewAngle returns. Chunks must
 * arrive in row order because a chunk's last row is compared with the next chunk's first row
 * through SparseMask. The accumulator is allocated for each processPixels call and closed in a
 * finally block.
 */
package com.belvovio.viewer.internal.c.a.i.internal.skew;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.processing.RasterProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelData;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

import java.util.Iterator;

/**
 * Estimates the skew angle of an image region with a Hough transform over the
 * dark-to-light edge pixels, using the robust mean of the strongest peaks.
 */
public class SkewDetector extends RasterProcessor {
    /**
     * The angle range and step are in degrees and are converted to radians only when the tables
     * are built.
     */
    private static final double MIN_ANGLE = -45;
    private static final double MAX_ANGLE = 45;
    private static final double ANGLE_STEP = 0.2;
    private static final int TOP_PEAK_COUNT = 20;

    private static final double[] SIN_TABLE;
    private static final double[] COS_TABLE;
    /**
     * The number of tabulated angles is counted in the loop rather than computed from the range,
     * because repeatedly adding 0.2 in floating point decides the final count; castVote repeats
     * the same loop, so its index t matches these tables.
     */
    private static final int TABLE_SIZE;

    static {
        int tableSize = 0;

        DoubleList sinList = new DoubleList();
        DoubleList cosList = new DoubleList();
        for (double angle = MIN_ANGLE; angle <= MAX_ANGLE; angle += ANGLE_STEP, tableSize++) {
            double angleRadian = Math.PI * angle / 180.0;
            sinList.add(MathHelper.Sin(angleRadian));
            cosList.add(MathHelper.Cos(angleRadian));
        }
        SIN_TABLE = sinList.toArray();
        COS_TABLE = cosList.toArray();
        TABLE_SIZE = tableSize;
    }

    /**
     * Subtracting this negative offset adds the region width to every distance, so r = y*cos -
     * x*sin + width stays non-negative: with x below width and |sin| at most about 0.707, the x
     * term can remove at most about 0.71*width.
     */
    private final double originOffset = -getBounds().getWidth();

    private double skewAngle;

    public SkewDetector(RasterImage3 image) {
        this(image, image.getBounds());
    }

    public SkewDetector(RasterImage3 image, Rectangle2 bounds) {
        super(image, bounds);
    }

    public final double getSkewAngle() {
        return this.skewAngle;
    }

    @Override
    protected boolean isReadOnly() {
        return true;
    }

    @Override
    protected boolean requiresOrderedRows() {
        return true;
    }

    @Override
    protected void processPixels(Func0<BufferIterable<PixelData>> pixelsProvider) {
        Size2 size = getBounds().getSize();
        // The accumulator has one row per distance value and TABLE_SIZE columns, one per angle, so
        // each bin index is r*TABLE_SIZE + t; 2*(width+height) rows cover the largest r reachable
        // in the region.
        int houghArrayLength = 2 * (size.getWidth() + size.getHeight());

        Argb32Raster houghArray = getContext().getAllocator().allocate((long) houghArrayLength * TABLE_SIZE);
        try {
            accumulateEdges(pixelsProvider.invoke(), houghArray);
            // The votes must be fully accumulated before the peaks are searched; TOP_PEAK_COUNT
            // peaks feed the robust mean.
            this.skewAngle = robustMean(findTopPeaks(TOP_PEAK_COUNT, houghArray));
        } finally {
            houghArray.close();
        }
    }

    /**
     * Uses the 0.299/0.587/0.114 luma weights on R, G and B and ignores alpha. For example,
     * mid-gray 128,128,128 gives 128 and counts as dark, while 150,150,150 gives 150 and counts as
     * light.
     */
    private static boolean isDark(int argb) {
        double grayScale = ((argb >> 16) & 0xff) * 0.299 +
                ((argb >> 8) & 0xff) * 0.587 +
                (argb & 0xff) * 0.114;
        return grayScale < 140;
    }

    /**
     * Takes the median of the peak angles and then averages only the angles within 3 standard
     * deviations of it. With 20 peaks, the median is the mean of the 10th and 11th sorted angles.
     * If no angle qualifies, the result is 0.
     */
    private static double robustMean(Peak[] peaks) {
        final DoubleList peakAngles = new DoubleList(peaks.length);
        for (Peak p : peaks) {
            peakAngles.add(p.angle);
        }
        peakAngles.sort();
        double median;
        if (peaks.length % 2 != 0) {
            median = peakAngles.get(peaks.length / 2);
        } else {
            median = (peakAngles.get(peaks.length / 2) + peakAngles.get(peaks.length / 2 - 1)) / 2;
        }

        double variance = 0.0;
        for (Peak p : peaks) {
            variance += (p.angle - median) * (p.angle - median);
        }
        // The variance is divided by the constant 20, which equals TOP_PEAK_COUNT, the only n
        // passed by processPixels.
        double std = MathHelper.Sqrt(variance / 20.0);

        // trust only 3sigma
        int count = 0;
        double mean = 0;
        for (Peak p : peaks) {
            if (MathHelper.Abs(p.angle - median) <= 3 * std) {
                mean += p.angle;
                count++;
            }
        }
        if (count != 0) {
            mean /= count;
        }
        return mean;
    }

    /**
     * Keeps topPeaks sorted by votes in descending order. A bin enters only if it has strictly
     * more votes than the current weakest entry, which it replaces before bubbling upward. Ties
     * therefore keep the earlier bin, and zero-vote bins never enter. Any slot left unfilled keeps
     * bin 0, which decodes to the angle MIN_ANGLE.
     */
    private Peak[] findTopPeaks(int n, IntBufferView houghArray) {
        Peak[] topPeaks = new Peak[n];
        for (int i = 0; i < n; i++) {
            topPeaks[i] = new Peak();
        }

        final int bins = houghArray.getLength();
        for (int i = 0; i < bins; i++) {
            Peak lastPeak = topPeaks[n - 1];
            if (houghArray.get(i) > lastPeak.votes) {
                lastPeak.votes = houghArray.get(i);
                lastPeak.bin = i;

                //sort
                for (int j = n - 1; j > 0; --j) {
                    if (topPeaks[j].votes > topPeaks[j - 1].votes) {
                        Peak tmp = topPeaks[j];
                        topPeaks[j] = topPeaks[j - 1];
                        topPeaks[j - 1] = tmp;
                    } else {
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < n; i++) {
            Peak peak = topPeaks[i];
            // Decodes bin = d*TABLE_SIZE + t; only the angle index t is used. For example, t = 225
            // gives -45 + 0.2*225 = 0 degrees.
            int d = peak.bin / TABLE_SIZE;
            int t = peak.bin - d * TABLE_SIZE;
            peak.angle = MIN_ANGLE + ANGLE_STEP * t;
        }
        return topPeaks;
    }

    /**
     * An edge is a dark pixel with a light pixel directly beneath it, and the vote is cast at the
     * dark pixel's position relative to the region's top-left corner. Inside a chunk, row y is
     * compared with row y+1. The final row of a non-last chunk is only stored in prevRowMask and
     * is checked against row 0 of the next chunk.
     */
    private void accumulateEdges(BufferIterable<PixelData> pxs, IntBufferView houghArray) {
        SparseMask prevRowMask = new SparseMask();

        Point2 p = getBounds().getLocation();
        Point2 pPrev = new Point2();
        Iterator iterator = pxs.iterator();
        try {
            while (iterator.hasNext()) {
                final PixelData px = (PixelData) iterator.next();
                px.getBounds().getLocation().copyTo(pPrev);
                final int width = px.getBounds().getWidth();
                int height = px.getBounds().getHeight();
                final boolean isFirst = px.getBounds().getTop() == p.getY();
                // In the last chunk, the region's bottom row has no row beneath it, so height is
                // reduced and the y+1 lookup stays inside the chunk's pixel array.
                final boolean isLast = px.getBounds().getBottom() == getBounds().getBottom();
                if (isLast) {
                    height--;
                }
                final int[] argb32pixels = px.getPixels();

                for (int y = 0; y < height; y++) {
                    if (!isFirst && y == 0) {
                        // The mask is keyed by absolute row, so pPrev.getY() - 1 finds the row
                        // stored by the preceding chunk at its top + height - 1, provided the
                        // chunks are contiguous. The vote goes to y - 1, the dark pixel in the row
                        // above.
                        prevRowMask.selectRow(pPrev.getY() - 1);
                        for (int x = 0; x < width; x++) {
                            if (prevRowMask.hasColumn(x + pPrev.getX()) && !isDark(argb32pixels[y * width + x])) {
                                castVote(x + pPrev.getX() - p.getX(), y - 1 + pPrev.getY() - p.getY(), houghArray);
                            }
                        }
                    }

                    // Every other row, including each row of the last chunk, is compared with the
                    // row below it within the same chunk.
                    if (!isLast && y == height - 1) {
                        // remember the dark pixels of this chunk's last row for the next chunk
                        prevRowMask.selectRow(pPrev.getY() + y);
                        for (int x = 0; x < width; x++) {
                            if (isDark(argb32pixels[y * width + x])) {
                                prevRowMask.markColumn(x + pPrev.getX());
                            }
                        }
                    } else {
                        for (int x = 0; x < width; x++) {
                            if (isDark(argb32pixels[y * width + x]) && !isDark(argb32pixels[(y + 1) * width + x])) {
                                castVote(x + pPrev.getX() - p.getX(), y + pPrev.getY() - p.getY(), houghArray);
                            }
                        }
                    }
                }
            }
        } finally {
            // The iterator is disposed when it supports it, even if voting throws.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * For each angle index t, the distance r = y*cos - x*sin - originOffset is converted with
     * Convert2.toInt32, and bin r*TABLE_SIZE + t gets one more vote.
     */
    private void castVote(int x, int y, IntBufferView houghArray) {
        int t = 0;
        for (double angle = MIN_ANGLE; angle <= MAX_ANGLE; angle += ANGLE_STEP, t++) {

            int r = Convert2.toInt32(y * COS_TABLE[t] - x * SIN_TABLE[t] - originOffset);
            houghArray.set(r * TABLE_SIZE + t, houghArray.get(r * TABLE_SIZE + t) + 1);
        }
    }

    private static class Peak {
        private int votes;
        private int bin;
        private double angle;
    }

    /**
     * Stores, for each absolute row, the set of columns marked dark. markColumn and hasColumn act
     * on the row last chosen by selectRow, and hasColumn reports false before any row is chosen. A
     * row that is selected but not yet present is created empty and kept.
     */
    private static class SparseMask {
        private final IndexedCollection<IndexedCollection<Object>> rows;
        private IndexedCollection<Object> currentRow;

        SparseMask() {
            this.rows = new IndexedCollection<>();
        }

        final void selectRow(int idx) {
            if (this.rows.containsKey(idx)) {
                this.currentRow = this.rows.get(idx);
            } else {
                this.currentRow = new IndexedCollection<>();
                this.rows.put(idx, this.currentRow);
            }
        }

        final void markColumn(int idx) {
            // Only the presence of the key matters; the stored value is always null.
            this.currentRow.put(idx, null);
        }

        final boolean hasColumn(int idx) {
            if (this.currentRow == null) {
                return false;
            } else {
                return this.currentRow.containsKey(idx);
            }
        }
    }
}
