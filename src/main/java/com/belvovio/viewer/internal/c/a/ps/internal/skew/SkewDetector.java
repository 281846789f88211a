/*
 * Estimates the skew angle of a raster area with a Hough-style vote. Dark pixels whose lower
 * neighbour is light are taken as bottom edges, and each one votes for every line angle on a fixed
 * grid from -45 to 45 degrees. beginBatch drives the run: it allocates an accumulator of perimeter
 * times angle-sample cells, and traceEdges walks the cached pixel blocks and calls accumulateVote.
 * findPeaks then takes the highest cells, and estimateAngle reduces their angles to the value
 * getSkewAngle returns. SparseRowSet joins rows that straddle two blocks by keeping the dark
 * columns of a block's last row until the block below is read.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.skew;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.buffers.IntStorage;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels3.PixelCacheProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.system.Convert;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * Skew angle detector
 */
public class SkewDetector extends PixelCacheProcessor {
    private static final double MIN_ANGLE = -45;
    private static final double MAX_ANGLE = 45;
    private static final double ANGLE_STEP = 0.2;
    /**
     * Number of top accumulator cells that findPeaks keeps; estimateAngle also divides by it when
     * computing the deviation.
     */
    private static final int PEAK_COUNT = 20;

    /**
     * Maps an absolute row to the set of columns marked in it; only the keys of the inner
     * dictionaries are used and the values are null. Column calls apply to the row chosen by the
     * last selectRow.
     */
    private static class SparseRowSet {
        private final GenericDictionary<GenericDictionary<Object>> rows = new GenericDictionary<GenericDictionary<Object>>();
        private GenericDictionary<Object> currentRow;

        final void selectRow(final int row) {
            if (this.rows.containsKey(row)) {
                this.currentRow = this.rows.get(row);
                return;
            }
            this.currentRow = new GenericDictionary<Object>();
            this.rows.add(row, this.currentRow);
        }

        final void markColumn(final int column) {
            this.currentRow.add(column, null);
        }

        final boolean containsColumn(final int column) {
            // Before any row has been selected, every lookup reports false.
            if (this.currentRow == null) {
                return false;
            }
            return this.currentRow.containsKey(column);
        }
    }

    /**
     * One accumulator cell: its vote count, its flat index in the accumulator and the angle
     * decoded from that index.
     */
    private static class Peak {
        private int votes;
        private int index;
        private double angle;
    }

    private static final double[] COS_TABLE;
    private static final double[] SIN_TABLE;
    private static final int ANGLE_SAMPLES;

    /**
     * Shifts r by the area width so that r stays non-negative. With cos positive and |sin| at most
     * about 0.707 over ±45 degrees, y*cos is non-negative and -x*sin + width is positive for x in
     * [0, width), and r stays below height + 2 * width. That keeps it inside the perimeter-sized
     * accumulator. The initializer runs after the super constructor, so getBounds() is already set.
     */
    private final double centerOffset = -getBounds().getWidth();

    private double skewAngle;

    static {
        // precomputed trigonometry values
        final DoubleList cosValues = new DoubleList();
        final DoubleList sinValues = new DoubleList();
        int count = 0;
        // The angle is built by repeated addition, so the sample count comes from this loop rather
        // than from a formula. accumulateVote steps the same way, which keeps its index within
        // these tables.
        for (double angleDeg = MIN_ANGLE; angleDeg <= MAX_ANGLE; angleDeg += ANGLE_STEP) {
            ++count;
            final double radians = angleDeg * Math.PI / 180;
            final double cos = MathUtils.cos(radians);
            final double sin = MathUtils.sin(radians);
            cosValues.add(cos);
            sinValues.add(sin);
        }
        COS_TABLE = cosValues.toArray();
        SIN_TABLE = sinValues.toArray();
        ANGLE_SAMPLES = count;
    }

    public SkewDetector(final RasterImage3 source, final Rectangle2 area) {
        super(source, area);
    }

    public SkewDetector(final RasterImage3 source) {
        this(source, source.getBounds());
    }

    public final double getSkewAngle() {
        return this.skewAngle;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected boolean isDirectWrite() {
        return true;
    }

    @Override
    protected void beginBatch(final ResultFunctions.Func0<IGenericArray<PixelBuffer>> blocksProvider) {
        final Size2 size = getBounds().getSize();
        final int perimeter = 2 * (size.getWidth() + size.getHeight());
        // The cell count is computed as a long so that a large area does not overflow int before
        // allocation.
        final IntBuffer accumulator = getSource().getBufferSettings().allocateFilledInts(perimeter * (long) ANGLE_SAMPLES);
        try {
            traceEdges(blocksProvider.execute(), accumulator);
            this.skewAngle = estimateAngle(findPeaks(PEAK_COUNT, accumulator));
        } finally {
            // The accumulator is closed even when tracing or the peak search throws.
            accumulator.close();
        }
    }

    private static boolean isDarkPixel(final int pixel) {
        // Weighted luminance of the RGB bytes, with the alpha byte ignored; a value below 140
        // counts as dark. Example: pure red gives 255 * 0.299 ≈ 76, which is dark, while pure
        // green gives about 150, which is light.
        return ((pixel >> 16) & 0xFF) * 0.299 + ((pixel >> 8) & 0xFF) * 0.587 + (pixel & 0xFF) * 0.114 < 140;
    }

    private static double estimateAngle(final Peak[] data) {
        final DoubleList angles = new DoubleList(data.length);
        for (final Peak p : data) {
            angles.add(p.angle);
        }
        angles.sort();
        // The median is the middle element for an odd count, and the mean of the two middle
        // elements for an even count such as the 20 peaks used here.
        final double median = data.length % 2 != 0 ? angles.get(data.length / 2) : (angles.get(data.length / 2) + angles.get((data.length / 2) - 1)) / 2;
        double deviationSumSqr = 0;
        for (final Peak p : data) {
            deviationSumSqr += (p.angle - median) * (p.angle - median);
        }
        // The deviation divides by PEAK_COUNT rather than by the array length; the two agree
        // because beginBatch passes PEAK_COUNT to findPeaks.
        final double stdDev = MathUtils.sqrt(deviationSumSqr / PEAK_COUNT);
        int inlierCount = 0;
        double inlierSum = 0;
        for (final Peak p : data) {
            // Only angles within three deviations of the median are averaged, so a few stray peaks
            // do not pull the result.
            if (MathUtils.abs(p.angle - median) <= 3 * stdDev) {
                inlierSum += p.angle;
                ++inlierCount;
            }
        }
        // When nothing qualifies the sum is still 0, so 0 is returned.
        return inlierCount == 0 ? inlierSum : inlierSum / inlierCount;
    }

    private Peak[] findPeaks(final int peakCount, final IntStorage accum) {
        // sort results discarding all but the top
        final Peak[] data = new Peak[peakCount];
        // Slots start with 0 votes, so only cells with at least one vote can enter. Slots that are
        // never filled keep index 0, which decodes to MIN_ANGLE.
        for (int i = 0; i < peakCount; ++i) {
            data[i] = new Peak();
        }
        final int length = accum.length();
        for (int i = 0; i < length; ++i) {
            // The last slot holds the weakest kept peak. A stronger cell overwrites it and is
            // bubbled toward the front until the array is again sorted by descending votes; a cell
            // with an equal count does not displace one already kept.
            final Peak p = data[peakCount - 1];
            if (accum.get(i) > p.votes) {
                p.votes = accum.get(i);
                p.index = i;
                for (int j = peakCount - 1; j > 0 && data[j].votes > data[j - 1].votes; --j) {
                    final Peak temp = data[j];
                    data[j] = data[j - 1];
                    data[j - 1] = temp;
                }
            }
        }

        // calculate skew angle from peak indices and store the results
        for (int i = 0; i < peakCount; ++i) {
            final Peak p = data[i];
            // Cells are laid out as r * ANGLE_SAMPLES + angleIndex, so the remainder gives the
            // angle sample. For example, angleIndex 225 maps to -45 + 0.2 * 225 = 0 degrees.
            final int rIndex = p.index / ANGLE_SAMPLES;
            final int angleIndex = p.index - rIndex * ANGLE_SAMPLES;
            p.angle = MIN_ANGLE + ANGLE_STEP * angleIndex;
        }
        return data;
    }

    private void traceEdges(final IGenericArray<PixelBuffer> blocks, final IntStorage accum) {
        final SparseRowSet rows = new SparseRowSet();
        // Block bounds are absolute, so votes receive coordinates relative to this area's origin.
        final Point2 pt = getBounds().toPoint();
        final Point2 offset = new Point2();
        final Iterator<PixelBuffer> enumerator = blocks.iterator();
        try {
            while (enumerator.hasNext()) {
                final PixelBuffer block = enumerator.next();
                block.getBounds().toPoint().copyTo(offset);
                int width = block.getBounds().getWidth();// block width
                int height = block.getBounds().getHeight();// block height
                // beginX is true when the block starts on the area's top row, and endX when the
                // block ends on the area's bottom row.
                final boolean beginX = block.getBounds().getTop() == pt.getY();// block starts at the top of the area
                final boolean endX = block.getBounds().getBottom() == getBounds().getBottom();// block ends at the bottom of the area
                if (endX) {
                    // decrease height so that the last line, which has no line below it, is not processed
                    --height;
                }
                final int[] pixels = block.getPixels();
                for (int y = 0; y < height; ++y) {
                    // buffering last and first pixel line of block when we process the top and bottom line to avoid re-processing them in consecutive blocks
                    if (!beginX && y == 0) {
                        // For a block below another, its first row is checked against the dark
                        // columns stored from the row above. A stored dark pixel over a light one
                        // votes at that upper row, y - 1.
                        rows.selectRow(offset.getY() - 1);
                        for (int x = 0; x < width; ++x) {
                            if (!rows.containsColumn(x + offset.getX())) {
                                continue; // no dark pixel stored for this column
                            }
                            if (!isDarkPixel(pixels[y * width + x])) {
                                accumulateVote(x + offset.getX() - pt.getX(), y - 1 + offset.getY() - pt.getY(), accum);
                            }
                        }
                    }
                    // The last row of a block that is not at the area's bottom has no row below it
                    // in this block. Its dark columns are therefore stored under their absolute
                    // row for the next block instead of being tested here.
                    if (!endX && y == height - 1) {
                        rows.selectRow(offset.getY() + y);
                        for (int x = 0; x < width; ++x) {
                            if (!isDarkPixel(pixels[y * width + x])) {
                                continue;
                            }
                            rows.markColumn(x + offset.getX()); // remember dark pixel of the last line
                        }
                    } else {
                        // Every other row tests each dark pixel against the pixel directly below
                        // it in the same block. In a bottom block the reduced height keeps y + 1
                        // inside the block.
                        for (int x = 0; x < width; ++x) {
                            if (!isDarkPixel(pixels[y * width + x])) {
                                continue;
                            }
                            // Check if the pixel below is light
                            if (isDarkPixel(pixels[(y + 1) * width + x])) {
                                continue; // below neighbour is dark
                            }
                            accumulateVote(x + offset.getX() - pt.getX(), y + offset.getY() - pt.getY(), accum); // found pixel for vote accumulation
                        }
                    }
                }
            }
        } finally {
            // The iterator is disposed when it supports disposal, even if processing throws.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    private void accumulateVote(final int x, final int y, final IntStorage accum) {
        double angleDeg = MIN_ANGLE;
        int angleIndex = 0;
        while (angleDeg <= MAX_ANGLE) {
            // r = y*cos - x*sin + width for this angle. The cell index must match the decoding in
            // findPeaks.
            final int r = Convert.toInt32(Double.valueOf(y * COS_TABLE[angleIndex] - x * SIN_TABLE[angleIndex] - this.centerOffset));
            accum.set(r * ANGLE_SAMPLES + angleIndex, accum.get(r * ANGLE_SAMPLES + angleIndex) + 1);
            angleDeg += ANGLE_STEP;
            ++angleIndex;
        }
    }
}
