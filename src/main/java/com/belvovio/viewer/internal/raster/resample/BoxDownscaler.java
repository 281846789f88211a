/*
 * Shrinks an ARGB image with a box filter, where each output pixel is the mean of a block of
 * source pixels whose column widths and row heights computeWeights precomputes. When a call
 * carries the whole source, downscaleBlocks averages every block directly. Otherwise rows arrive
 * in bands, and their pixels are added into per-column sums in window until a bin's row bound is
 * passed. emitRows then averages those sums into one output row and clears them. getValue and
 * setValue copy that running state out and back, so a pass can be resumed; output reaches the sink
 * one row at a time.
 */
package com.belvovio.viewer.internal.raster.resample;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.holders.ValueHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Downscaler with the Box filter.
 */
public class BoxDownscaler extends AbstractResizer implements ValueHolder {
    //#region Fields

    private final PixelSink sink2;

    private final int dstHeight;
    private final int dstWidth;
    private final int srcWidth;
    private final int srcHeight;
    /**
     * Holds one output row and is reused by emitRows; when a zero-height bin follows, its content
     * is sent again as a copy of the previous row.
     */
    private final int [] rowBuffer;
    /**
     * Running per-source-column sums of the rows in the current bin, together with the row
     * counters; snapshot is the copy handed out by getValue.
     */
    private final ChannelSums window;
    private final ChannelSums snapshot;
    /**
     * xWeights[i] is how many source columns feed output column i, and yWeights[i] how many source
     * rows feed output row i; a zero entry makes the output repeat a neighbour.
     */
    private int[] xWeights;
    private int[] yWeights;

    //#endregion

    //#region Inner Classes
    private static class ChannelSums {
        /**
         * Each array has one slot per source column, holding that column's channel total over the
         * rows summed so far.
         */
        public final int [] alphaSums;
        public final int [] redSums;
        public final int [] greenSums;
        public final int [] blueSums;

        public ChannelSums(int blockSize) {
            this.blockSize = blockSize;
            this.alphaSums = new int[blockSize];
            this.redSums = new int[blockSize];
            this.greenSums = new int[blockSize];
            this.blueSums = new int[blockSize];
        }
        private final int blockSize;

        public final int getOutputRow() {
            return outputRow;
        }

        public final void setOutputRow(int value) {
            outputRow = value;
        }
        /**
         * Next output row to emit.
         */
        private int outputRow;

        public final int getInputRow() {
            return inputRow;
        }

        public final void setInputRow(int value) {
            inputRow = value;
        }
        /**
         * Exclusive end row, in source rows, of the bin currently being summed.
         */
        private int inputRow;

        public final int getRingHead() {
            return ringHead;
        }

        public final void setRingHead(int value) {
            ringHead = value;
        }
        /**
         * Column where the next accumulated pixel goes, which lets a row split across two calls
         * continue where it stopped.
         */
        private int ringHead;

        public final void clear() {
            for (int i = 0; i < blockSize; i++) {
                alphaSums[i] = redSums[i] = greenSums[i] = blueSums[i] = 0;
            }
        }

        /**
         * The counters are copied along with the sums, so restoring a copy resumes both position
         * and totals; the sizes match because both objects are built with srcWidth.
         */
        public final void copyFrom(ChannelSums other) {
            outputRow = other.outputRow;
            inputRow = other.inputRow;
            ringHead = other.ringHead;

            System.arraycopy(other.alphaSums, 0, alphaSums, 0, blockSize);
            System.arraycopy(other.redSums, 0, redSums, 0, blockSize);
            System.arraycopy(other.greenSums, 0, greenSums, 0, blockSize);
            System.arraycopy(other.blueSums, 0, blueSums, 0, blockSize);
        }
    }
    //#endregion

    //#region Constructors

    /**
     * Initializes a new instance of the class.
     *
     * @param sourceW   Width of source image.
     * @param sourceH   Height of source image.
     * @param targetW   Width of target image.
     * @param targetH   Height of target image.
     * @param sink      Pixel sink to which to write prepared pixels data.
     */
    public BoxDownscaler(int sourceW, int sourceH, int targetW, int targetH, PixelSink sink, MemoryManager output) {
        super(sourceW, sourceH, targetW, targetH, sink, output);
        srcWidth = sourceW;
        srcHeight = sourceH;
        dstWidth = targetW;
        dstHeight = targetH;
        // The weights depend only on the sizes, so they are built once; emitRows and
        // downscaleBlocks read them on every call.
        computeWeights(dstWidth, dstHeight, srcWidth, srcHeight);
        sink2 = sink;
        rowBuffer = new int[dstWidth];
        // Sums are kept per source column, so both objects hold srcWidth entries.
        window = new ChannelSums(srcWidth);
        snapshot = new ChannelSums(srcWidth);
    }
    //#endregion

    //#region Methods
    //you can use it to save state for later recovery
    @Override
    public final Object getValue() {
        // The same snapshot object is returned each time, so a later getValue overwrites what an
        // earlier caller holds.
        snapshot.copyFrom(window);
        return snapshot;
    }

    @Override
    public final void setValue(Object value) {
        // Any value that is not a ChannelSums is ignored and leaves the state as it was.
        if (value instanceof ChannelSums) {
            window.copyFrom((ChannelSums) value);
        }
    }

    @Override
    public void writePixels(Rectangle2 roi, int[] data, Point2 from, Point2 to) {
        int[] yWeight = this.yWeights;

        // Bands shorter than the source take the streaming path; a band covering every row is
        // averaged in one go.
        if (roi.getHeight() < srcHeight)
        {
            //if new block - reset block; guarantees that buffer holds correct sums and output row for its start row
            if (from.getY() == 0) {
                resetWindow();
                window.setOutputRow(0);
                window.setRingHead(0);
                // The first bin ends at yWeight[0]; with yWeights [3, 3, 3], rows 0 to 2 are
                // summed before the first output row is emitted.
                window.setInputRow(yWeight[0]);
            }
            //accumulate sums of rows
            int dataIndex = 0;
            // data is read as rows of srcWidth pixels, beginning with the band's first row,
            // from.getY().
            for (int y = from.getY(); y < to.getY(); y++, dataIndex += srcWidth) {
                //if we reached next bin - send current one
                if (y >= window.getInputRow()) //input row = output row's bin's upper bound
                {
                    // Row y belongs to the next bin, so the finished bin is emitted before y is
                    // added; in the [3, 3, 3] example, y = 3 emits output row 0.
                    emitRows();
                    if (dstHeight <= window.getOutputRow()) {
                        return; //we already finished processing whole image
                    }

                    // emitRows has already stepped past any zero-height bins, so the bound grows
                    // by the height of the next non-empty bin, e.g. from 3 to 6.
                    window.setInputRow(window.getInputRow() + yWeight[window.getOutputRow()]);
                }
                accumulateRow(data, dataIndex);
            }

            //if last block - send pixels even if we did not reach next bin's bound
            if (to.getY() == srcHeight && window.getOutputRow() < dstHeight) {
                // The last bin ends at srcHeight, which the loop never reaches, so it is emitted
                // here; in the example, rows 6 to 8 become output row 2.
                emitRows();
            }
        } else	//buffer data encompasses whole source image - simply downscale whole block
        {
            downscaleBlocks(data);
        }

        getOutput().collectGarbageIfLow();
    }

    //downscales the whole image at once
    private void downscaleBlocks(int[] data) {
        int dstW = dstWidth;
        int[] xW = this.xWeights;
        int[] yW = this.yWeights;
        int srcW = srcWidth;

        // di is the data index of the first source row of the current output row; xwi2 tracks the
        // first source column of the current output column.
        int di = 0;
        int srcIndex2 = di;

        final int[] _data = new int[dstW];

        for (int y = 0; y < dstHeight; y++) {
            int ydim = yW[y];
            int xwi2 = 0;
            int sp2 = 0;
            for (int x = 0; x < dstW; x++) {
                int xdim = xW[x];
                int rtemp = 0, gtemp = 0, btemp = 0, atemp = 0;

                // srcIndex2 restarts at the band top for each column, so after the last column it
                // points one band lower, which becomes the next di.
                srcIndex2 = di;

                //average for rectangular fragment defined by current output pixel
                for (int y1 = 1; y1 <= ydim; y1++, srcIndex2 += srcW) {
                    int srcIndex = srcIndex2 + xwi2;
                    for (int x1 = 1; x1 <= xdim; x1++, srcIndex++) {
                        int pi = data[srcIndex];
                        atemp += (byte) ((pi >> 24) & 0xff) & 0xff;
                        rtemp += (byte) ((pi >> 16) & 0xff) & 0xff;
                        gtemp += (byte) ((pi >> 8) & 0xff) & 0xff;
                        btemp += (byte) (pi & 0xff) & 0xff;
                    }
                }

                // With weights [3, 3, 3], each channel total is divided by 9.
                if (ydim > 0 && xdim > 0) {
                    atemp /= (xdim * ydim);
                    rtemp /= (xdim * ydim);
                    gtemp /= (xdim * ydim);
                    btemp /= (xdim * ydim);

                    _data[sp2] = ((byte) (atemp) & 0xff) << 24
                            | ((byte) (rtemp) & 0xff) << 16
                            | ((byte) (gtemp) & 0xff) << 8
                            | ((byte) (btemp) & 0xff);
                } else if (xdim <= 0 && sp2 > 0) //empty column - repeat previous pixel
                {
                    // A zero-width column copies the pixel to its left. A zero-height row writes
                    // nothing, so _data keeps the previous output row and that row is sent again.
                    _data[sp2] = _data[sp2 - 1];
                }

                sp2++;
                xwi2 += xdim;
            }
            Rectangle2 outRect1 = new Rectangle2(0, y, dstW, 1);
            // Rows are sent one at a time, each as a one-row rectangle at y.
            sink2.writePixels(outRect1, _data, new Point2(0, y), new Point2(dstW, y + 1));
            //advance to the next block of source rows
            di = srcIndex2;
        }
    }

    //adds new data row to the sums window
    private void accumulateRow(int[] data, int srcRow) {
        // endReached stays 1 when the whole row fits in data. If data ends mid-row, summing stops
        // there and ringHead keeps the next column, so the following call carries on from it.
        int endReached = 1;
        int index = srcRow + srcWidth;
        if (index > data.length) {
            index = data.length;
            endReached = 0;
        }

        int ringHead = window.getRingHead();

        int[] asums = window.alphaSums;
        int[] rsums = window.redSums;
        int[] gsums = window.greenSums;
        int[] bsums = window.blueSums;

        for (int x = srcRow; x < index; x++) {
            final int p = data[x];
            asums[ringHead] += (byte) (p >> 24) & 0xff;
            rsums[ringHead] += (byte) (p >> 16) & 0xff;
            gsums[ringHead] += (byte) (p >> 8) & 0xff;
            bsums[ringHead] += (byte) (p) & 0xff;
            // ringHead wraps at srcWidth, so a row that resumes part-way through continues past
            // the last column back to column 0.
            ringHead = (ringHead + 1) % srcWidth;
        }

        // After a complete row, the next row starts at column 0.
        window.setRingHead(endReached != 0 ? 0 : ringHead);
    }

    //computes output pixels from current sums window
    private void emitRows() {
        final int[] asums = window.alphaSums;
        final int[] rsums = window.redSums;
        final int[] gsums = window.greenSums;
        final int[] bsums = window.blueSums;

        int[] _data2 = rowBuffer;

        // Runs once for the current bin, then again for each following zero-height bin; those
        // extra passes skip averaging and send rowBuffer unchanged, duplicating the previous row.
        for (int i = 0; i < 1; i = yWeights[window.getOutputRow()]) {
            int ydim = yWeights[window.getOutputRow()];
            int sp = 0;
            int srcIndex = 0;
            if (ydim > 0) {
                for (int x = 0; x < dstWidth; x++) {
                    int xdim = xWeights[x];
                    int rtemp = 0, gtemp = 0, btemp = 0, atemp = 0;

                    int tempIndex = srcIndex;

                    //average for rectangular fragment defined by current output pixel
                    for (int x1 = 1; x1 <= xdim; x1++, tempIndex++) {
                        // The sums already cover ydim rows, so adding xdim columns and dividing by
                        // xdim * ydim yields the block mean.
                        atemp += asums[tempIndex];
                        rtemp += rsums[tempIndex];
                        gtemp += gsums[tempIndex];
                        btemp += bsums[tempIndex];
                    }

                    if (xdim > 0) {
                        atemp /= (xdim * ydim);
                        rtemp /= (xdim * ydim);
                        gtemp /= (xdim * ydim);
                        btemp /= (xdim * ydim);

                        _data2[sp] = ((byte) (atemp) & 0xff) << 24
                                | ((byte) (rtemp) & 0xff) << 16
                                | ((byte) (gtemp) & 0xff) << 8
                                | ((byte) (btemp) & 0xff);
                    } else if (sp > 0) //empty column - repeat previous pixel
                    {
                        _data2[sp] = _data2[sp - 1];
                    }

                    sp++;
                    srcIndex += xdim;
                }
            }

            //emit row
            Rectangle2 outRect1 = new Rectangle2(0, window.getOutputRow(), dstWidth, 1);
            sink2.writePixels(outRect1, _data2, new Point2(0, window.getOutputRow()), new Point2(dstWidth, window.getOutputRow() + 1));
            //advance to next pixel bin
            window.setOutputRow(window.getOutputRow() + 1);

            // Returning here skips resetWindow, since no later row needs the sums.
            if (yWeights.length <= window.getOutputRow()) {
                return; //no more rows left
            }
        }

        //reset sums
        resetWindow();
    }

    //builds tables with source row heights for each output row and column widths for each output column
    private void computeWeights(int dstW, int dstH, int srcW, int srcH) {
        // a and b end up as source-per-target ratios; 9 source columns into 3 gives a = 3.0.
        double a = ((double) dstW * 1.0) / srcW;
        double b = ((double) dstH * 1.0) / srcH;
        a = 1 / a;
        b = 1 / b;
        int lastValue = 0, x = 0;
        int[] xWeight = new int[dstW];

        int i = 0;
        x = TypeHelper.toInt(a);
        // Each width is the difference of the consecutive cumulative bounds toInt(i * a) and
        // toInt((i + 1) * a), so the widths sum to toInt(dstW * a); with a = 3.0 they are [3, 3,
        // 3].
        for (i = 0; i < dstW; i++) {
            xWeight[i] = x - lastValue;
            lastValue = x;
            x = TypeHelper.toInt((i + 2) * a);
        }

        // When toInt(a) gives 0, the first bin is forced to width 1, and the last bin of width 1
        // is set to 0 so the total stays the same.
        if (xWeight[0] == 0) {
            xWeight[0] = 1;
            for (i = dstW - 1; i > 0; i--) {
                if (xWeight[i] == 1) {
                    xWeight[i] = 0;
                    break;
                }
            }
        }

        // Row heights follow the same rules, using b.
        int[] yWeight = new int[dstH];
        lastValue = 0;
        x = TypeHelper.toInt(b);
        for (i = 0; i < dstH; i++) {
            yWeight[i] = x - lastValue;
            lastValue = x;
            x = TypeHelper.toInt((i + 2) * b);
        }

        if (yWeight[0] == 0) {
            yWeight[0] = 1;
            for (i = dstH - 1; i > 0; i--) {
                if (yWeight[i] == 1) {
                    yWeight[i] = 0;
                    break;
                }
            }
        }
        this.xWeights = xWeight;
        this.yWeights = yWeight;
    }

    /**
     * Clears the column sums and the output row before the next bin is summed.
     */
    private void resetWindow() {
        window.clear();

        for (int x = 0; x < dstWidth; x++) {
            rowBuffer[x] = 0;
        }
    }

    //#endregion
}
