/*
 * Transforms the encoder's pixels block by block in place and writes a transform header plus a
 * per-block mode image through the encoder's bit writer. The quality path (analyze) searches three
 * byte offsets for each block, scores candidates against histograms built from blocks already
 * done, applies the winner to the block's pixels and stores it packed in blockModes. The predictor
 * path (encodeTiles) picks a predictor per block, replaces pixels with residuals and stores the
 * predictor index. Both paths then hand blockModes to PathOperation.encodeBlocks. Each encode call
 * must fill blockModes before its header and mode image are written.
 */
package com.belvovio.viewer.internal.codec.image.core.engine.predict;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp.NumericUtils;
import com.belvovio.viewer.internal.codec.image.core.engine.raster3.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class AbstractTextWalker {

    /**
     * One packed int per block in raster order (index by * blocksX + bx), always with 0xFF in the
     * top byte. The row index is included in that count, so the array must have an entry for every
     * block of the whole grid.
     */
    private final int[] blockModes;
    /**
     * Row cache used only by the predictor path. Entries 0..width-1 hold the last original row
     * above the current block row, and entries from width onward hold the current block row's
     * original pixels. It needs at least ((1 << shift) + 1) * width entries.
     */
    private final int[] pixels;
    private final BitWriter bitWriter;
    private final ImageEncoder encoder;

    public AbstractTextWalker(int blocksX, long pixelCount, ImageEncoder encoder) {
        // pixelCount is truncated to int by this cast.
        this.pixels = new int[(int) pixelCount];
        this.blockModes = new int[blocksX];
        this.encoder = encoder;
        this.bitWriter = encoder.bitWriter();
    }

    /**
     * Runs analyze first because it both fills blockModes and rewrites the pixels. Only then are
     * the header and the mode image written.
     */
    public final void encode(int width, int height, int quality, MemoryManager memoryManager) {
        int shift = this.encoder.blockShift();
        int blockWidthIn = ParseException2.ceilShift(width, shift);
        int blockHeight = ParseException2.ceilShift(height, shift);
        this.analyze(width, height, shift, quality);
        // Header fields in order: a 1-bit flag, a 2-bit kind of 1, and shift - 2 in 3 bits. The
        // 3-bit field only fits shifts from 2 to 9; for example, shift 4 writes 2.
        bitWriter.writeBits(1, 1);
        bitWriter.writeBits(1, 2);
        bitWriter.writeBits(shift - 2, 3);
        PathOperation.encodeBlocks(blockModes, this.encoder.getTable(), this.encoder.tableSize, blockWidthIn,
                blockHeight, quality, bitWriter, memoryManager);
    }

    public final void encode(int quality, boolean fixedPredictor, MemoryManager memoryManager) {
        int shift = this.encoder.blockShift();
        int blockWidthIn = ParseException2.ceilShift(this.encoder.getWidth(), shift);
        int blockHeight = ParseException2.ceilShift(this.encoder.getHeight(), shift);
        // Same header layout as the other encode, but with kind 0. encodeTiles must have finished
        // before encodeBlocks reads blockModes.
        this.encodeTiles(this.encoder.getWidth(), this.encoder.getHeight(), shift, fixedPredictor);
        bitWriter.writeBits(1, 1);
        bitWriter.writeBits(0, 2);
        bitWriter.writeBits(shift - 2, 3);
        PathOperation.encodeBlocks(blockModes, this.encoder.getTable(), this.encoder.tableSize, blockWidthIn,
                blockHeight, quality, bitWriter, memoryManager);
    }

    /**
     * Writes only the flag and kind 2, with no shift or block data, then passes all width * height
     * pixel entries to Bounds.fill.
     */
    public final void encodeBlank() {
        bitWriter.writeBits(1, 1);
        bitWriter.writeBits(2, 2);
        Bounds.fill(this.encoder.pixelView().getBuffer2(), 0, this.encoder.getWidth() * this.encoder.getHeight());
    }

    private void analyze(int width, int height, int shift, int quality) {
        int size = 1 << shift;

        // Block dimensions
        int blocksX = ParseException2.ceilShift(width, shift);
        int blocksY = ParseException2.ceilShift(height, shift);

        // Histograms
        int[] hist0 = new int[256];
        int[] hist1 = new int[256];

        // Mode mask
        MaskSpec mode = new MaskSpec();
        MaskSpec topMode = new MaskSpec();

        // Initialize modes
        topMode.reset();
        // topMode stays all zero for the first block row. mode is never reset between blocks, so
        // each block's result becomes the left neighbour of the next one, even from the last block
        // of a row to the first block of the following row.
        mode.reset();

        // Main analysis loop
        IntBuffer buffer = this.encoder.pixelView().getBuffer2();
        for (int by = 0; by < blocksY; by++) {
            for (int bx = 0; bx < blocksX; bx++) {
                int x0 = bx * size;
                int y0 = by * size;
                int x1 = NumericUtils.min(x0 + size, width);
                int y1 = NumericUtils.min(y0 + size, height);
                int index = by * blocksX + bx;

                // Restore top mode
                if (by != 0) {
                    topMode.unpack(blockModes[index - blocksX]);
                }

                // Copies are passed so that searchMode cannot alter the running neighbour state.
                // The result is copied back into mode and stored packed.
                searchMode(bx, by, shift, mode.copy(), topMode.copy(), quality, width, height, hist0, hist1).copyTo(mode);
                blockModes[index] = mode.packed();

                // Apply mask
                applyBlockMask(width, height, x0, y0, size, mode.copy());

                // Fill histograms
                for (int ii = y0; ii < y1; ii++) {
                    int offset = ii * width + x0;
                    int end = offset + x1 - x0;

                    for (int pos = offset; pos < end; pos++) {
                        int pixel = buffer.get9(pos);

                        // A pixel is counted unless it equals both of the two pixels before it, or
                        // the three values ending at it repeat the three directly above. For
                        // example, in the run 7, 7, 7 the third 7 is skipped. Positions are flat
                        // indices, so pos - 1 at column 0 reads the previous row's last pixel.
                        if ((pos < 2 || pixel != buffer.get9(pos - 2) || pixel != buffer.get9(pos - 1)) &&
                                (pos < width + 2 || buffer.get9(pos - 2) != buffer.get9(pos - width - 2) ||
                                        buffer.get9(pos - 1) != buffer.get9(pos - width - 1) ||
                                        pixel != buffer.get9(pos - width))) {
                            // hist0 collects bits 16..23 and hist1 the low byte. They feed the
                            // single-offset search and the pair search respectively.
                            hist0[(pixel >> 16) & 0xFF]++;
                            hist1[pixel & 0xFF]++;
                        }
                    }
                }
            }
        }
    }

    private void applyBlockMask(int width, int height, int x, int y, int size, MaskSpec mode) {
        // Clamp to image bounds
        int offset = 0;
        // The offset local is always 0. cols and rows shrink for edge blocks, for example to 4
        // columns when width - x is 4.
        int cols = NumericUtils.min(size, width - x);
        int rows = NumericUtils.min(size, height - y);

        int pos = offset + (y * width + x);

        while (rows-- > 0) {
            Bounds.applyMask(mode.copy(), this.encoder.pixelView().getBuffer2(), pos, cols);
            pos += width;
        }
    }

    /**
     * Writes the residual of every pixel of the block into the pixel view at y * width + x. It
     * reads only the pixels cache, which still holds original values, so residuals never feed
     * later predictions.
     */
    private void predictBlock(int width, int height, int blockX, int blockY, int shift, int mode) {
        int x0 = blockX << shift;
        int y0 = blockY << shift;
        int size = 1 << shift;

        // Clamp to image bounds
        int cols = NumericUtils.min(size, width - x0);
        int rows = NumericUtils.min(size, height - y0);

        Predictor predictor = Predictors.predictors[mode];
        int rowOffset = 0;

        for (int row = 0; row < rows; row++) {
            int y = y0 + row;
            int prevRowOffset = rowOffset;
            rowOffset += width;

            for (int col = 0; col < cols; col++) {
                int x = x0 + col;
                int index = y * width + x;

                int predicted;
                // Edge rules override the chosen predictor. The very first pixel is predicted as
                // 0xFF000000, the rest of image row 0 uses the left neighbour, and column 0 uses
                // the pixel above.
                if (y == 0) {
                    predicted = (x == 0) ? 0xFF000000 : pixels[rowOffset + x - 1];
                } else if (x == 0) {
                    predicted = pixels[prevRowOffset + x];
                } else {
                    predicted = predictor.predict(pixels[rowOffset + x - 1], pixels, prevRowOffset + x);
                }

                encoder.pixelView().set(index, ParseException2.residual(pixels[rowOffset + x], predicted));
            }
        }
    }

    private MaskSpec searchMode(int blockX,
                                      int blockY,
                                      int shift,
                                      MaskSpec left,
                                      MaskSpec top,
                                      int quality,
                                      int width,
                                      int height,
                                      int[] hist,
                                      int[] hist2) {
        int size = 1 << shift;
        int y0 = blockY * size;
        int x0 = blockX * size;
        int x1 = NumericUtils.min(x0 + size, width);
        int y1 = NumericUtils.min(y0 + size, height);

        int w = x1 - x0;
        int h = y1 - y0;

        int start = y0 * width + x0;

        MaskSpec best = new MaskSpec();
        best.reset();

        MaskSpec[] bestZigZag = new MaskSpec[]{best};

        // The single-offset search fills best.offset from hist, then the pair search fills
        // best.xOffset and best.yOffset from hist2. The returned spec combines both results.
        searchSingleOffset(start, width, w, h, left.copy(), top.copy(), quality, hist, bestZigZag);
        bestZigZag[0].copyTo(best);

        bestZigZag[0] = best;

        searchOffsets(start, width, w, h, left.copy(), top.copy(), quality, hist2, bestZigZag);
        bestZigZag[0].copyTo(best);

        return best;
    }

    private void searchSingleOffset(
            int start,
            int width,
            int w,
            int h,
            MaskSpec left,
            MaskSpec top,
            int quality,
            int[] hist,
            MaskSpec[] dx) {

        // quality * 7 is shifted right by 8. Quality 100 gives 4 + 2 = 6 rounds with ranges 32,
        // 16, 8, 4, 2 and 1, while quality 0 gives 4 rounds.
        int iterations = 4 + (quality * 7 >> 8);
        int bestZigZag = 0;

        double bestCost = singleCost(start, width, w, h, left.copy(), top.copy(), bestZigZag, hist);

        for (int iteration = 0; iteration < iterations; iteration++) {
            int range = 32 >> iteration;

            // Exactly two candidates per round, best - range and best + range. If the first one
            // wins, the second is taken relative to the new best. Strict comparison keeps the
            // earlier value on ties, and the total reach is at most ±63.
            for (int offset = -range; offset <= range; offset += range << 1) {
                int candidateZigZag = offset + bestZigZag;
                double currentCost = singleCost(start, width, w, h, left.copy(), top.copy(),  candidateZigZag, hist);
                if (currentCost < bestCost) {
                    bestCost = currentCost;
                    bestZigZag = candidateZigZag;
                }
            }
        }

        dx[0].offset = (byte) bestZigZag;
    }

    private void searchOffsets(int start,
                                     int width,
                                     int w,
                                     int h,
                                     MaskSpec left,
                                     MaskSpec top,
                                     int quality,
                                     int[] hist,
                                     MaskSpec[] bestOffset) {
        int bestDx = 0;
        int bestDy = 0;
        // Quality below 25 tries only the first step size, 25..50 tries four, and above 50 tries
        // all of CrossPaintContext.stepSizes.
        int stepCount = quality < 25 ? 1 : quality > 50 ? CrossPaintContext.stepSizes.length : 4;

        float bestCost = (float) blockCost(start, width, w, h, left.copy(), top.copy(),  bestDx, bestDy, hist);

        for (int stepIndex = 0; stepIndex < stepCount; stepIndex++) {
            byte baseStep = CrossPaintContext.stepSizes[stepIndex];

            for (int offsetIndex = 0; offsetIndex < CrossPaintContext.offsets.length; offsetIndex++) {
                int dx = CrossPaintContext.offsets[offsetIndex][0] * baseStep + bestDx;
                int dy = CrossPaintContext.offsets[offsetIndex][1] * baseStep + bestDy;
                float currentCost = (float)blockCost(start, width, w, h, left.copy(), top.copy(), dx, dy, hist);

                if (currentCost < bestCost) {
                    bestCost = currentCost;
                    bestDx = dx;
                    bestDy = dy;
                }

                if (quality < 25 && stepIndex == 4) {
                    break;
                }
            }

            // Stops early once the step-2 round has left the best pair at (0, 0).
            if (baseStep == 2 && bestDx == 0 && bestDy == 0) {
                break;
            }
        }

        bestOffset[0].xOffset = (byte) bestDx;
        bestOffset[0].yOffset = (byte) bestDy;
    }

    /**
     * Scores the block's histogram for the candidate pair against the accumulated one. It
     * subtracts 3 for each of six matches: dx with the left or top xOffset, dy with the left or
     * top yOffset, dx == 0 and dy == 0. A (0, 0) candidate with all-zero neighbours therefore gets
     * -18.
     */
    private double blockCost(int start, int width, int w, int h, MaskSpec left, MaskSpec top, int dx, int dy,
                             int[] hist) {
        int[] buffer = new int[256];
        Bounds.histogram(this.encoder.pixelView(), start, width, w, h, (byte) dx, (byte) dy, buffer);

        double cost = histogramCost(hist, buffer);
        // Comparisons use the byte-truncated value because the stored offsets are bytes.
        if ((byte) dx == left.xOffset) {
            cost -= 3.0;
        }

        if ((byte) dx == top.xOffset) {
            cost -= 3.0;
        }

        if ((byte) dy == left.yOffset) {
            cost -= 3.0;
        }

        if ((byte) dy == top.yOffset) {
            cost -= 3.0;
        }

        if (dx == 0) {
            cost -= 3.0;
        }

        if (dy == 0) {
            cost -= 3.0;
        }

        return cost;
    }

    /**
     * Same scheme as blockCost with three bonuses, for matching the left offset, matching the top
     * offset, and being zero.
     */
    private double singleCost(int start, int width, int w, int h, MaskSpec left, MaskSpec top, int offset,
                             int[] hist) {
        int[] buffer = new int[256];
        Bounds.histogram(this.encoder.pixelView(), start, width, w, h, (byte) offset, buffer);

        double cost = histogramCost(hist, buffer);
        if ((byte) offset == left.offset) {
            cost -= 3.0;
        }

        if ((byte) offset == top.offset) {
            cost -= 3.0;
        }

        if (offset == 0) {
            cost -= 3.0;
        }

        return cost;
    }

    private double histogramCost(int[] hist, int[] buffer) {
        // Combines Bounds.dot of the two histograms with decay. A block whose values cluster near
        // zero therefore scores lower.
        return Bounds.dot(buffer, hist) + decay(buffer,3, 2.4);
    }

    /**
     * Returns -0.1 times a weighted count of values near zero, with ±i bins read as i and 256 - i,
     * and weights shrinking by 0.6 per step. For example, c = 3 with bins 0, 1 and 255 holding 10,
     * 5 and 5 gives sum 30 + 2.4 * 10 = 54, so -5.4.
     */
    private double decay(int[] buffer, int c, double weight) {
        double sum = c * buffer[0];

        for (int i = 1; i < 16; i++) {
            sum += weight * (buffer[i] + buffer[256 - i]);
            weight *= 0.6;
        }

        return (float) (-0.1 * sum);
    }

    /**
     * Adds, for each of the four byte lanes, decay with weight 0.94 and the dot product with the
     * accumulated histogram, then rounds via MathOps.round(…, 6).
     */
    private double totalCost(int[][] badZigZag, int[][] strategy) {
        double totalCost = 0.0;

        for (int i = 0; i < 4; i++) {
            totalCost = totalCost + decay(strategy[i], 1, 0.94) + Bounds.dot(strategy[i], badZigZag[i]);
        }

        return MathOps.round(totalCost, 6);
    }

    /**
     * Builds four byte-lane residual histograms of the block for each of predictors 0..13, which
     * requires at least 14 entries in Predictors.predictors. Returns the index with the lowest
     * totalCost against residuals of earlier blocks.
     */
    private int bestPredictor(int width, int height, int blockX, int blockY, int shift, int[][] badZigZag) {
        int PREDICTOR_COUNT=14;
        int x0 = blockX << shift;
        int y0 = blockY << shift;
        int size = 1 << shift;
        int cols = NumericUtils.min(size, width - x0);
        int rows = NumericUtils.min(size, height - y0);

        double bestCost = Float.MAX_VALUE;
        int bestIndex = 0;

        for (int i = 0; i < PREDICTOR_COUNT; i++) {
            int rowOffset = 0;
            Predictor predictor = Predictors.predictors[i];
            int[][] histograms = new int[4][];
            for (int j = 0; j < histograms.length; j++) {
                histograms[j] = new int[256];
            }

            for (int row = 0; row < rows; row++) {
                int y = y0 + row;
                int prevRowOffset = rowOffset;
                rowOffset += width;

                for (int col = 0; col < cols; col++) {
                    int x = x0 + col;
                    int predicted;

                    if (y == 0) {
                        predicted = (x == 0) ? 0xFF000000 : pixels[rowOffset + x - 1];
                    } else if (x == 0) {
                        predicted = pixels[prevRowOffset + x];
                    } else {
                        predicted = predictor.predict(pixels[rowOffset + x - 1], pixels, prevRowOffset + x);
                    }

                    countBytes(histograms, ParseException2.residual(pixels[rowOffset + x], predicted) & 0xFFFFFFFFL);
                }
            }

            double currentCost = totalCost(badZigZag, histograms);

            // Both sides are rounded before comparing, and the comparison is strict, so a tie
            // keeps the lower predictor index.
            if (MathOps.round(currentCost, 6) < MathOps.round(bestCost, 6)) {
                bestCost = currentCost;
                bestIndex = i;
            }
        }

        return bestIndex;
    }

    private void encodeTiles(int width, int height, int shift, boolean iReaderCall) {
        int size = 1 << shift;
        int blockWidthIn = ParseException2.ceilShift(width, shift);
        int blockHeight = ParseException2.ceilShift(height, shift);

        int defaultMode = 11;
        int previousRow = 0;

        // The first row of pixels keeps the last line of the previous block row; the current block row starts at src.
        int src = width;

        int blockId = 0;

        int[][] controlZigZag = new int[4][];

        for (int j = 0; j < controlZigZag.length; j++) {
            controlZigZag[j] = new int[256];
        }

        for (int by = 0; by < blockHeight; by++) {
            int y0 = by * size;
            // Only the last block row can be shorter than size. This guarantees that row size - 1
            // of the previous block row exists when it is copied below.
            int rows = (by < blockHeight - 1) ? size : height - y0;

            if (by > 0) {
                // Saves the last original row of the previous block row into slot 0 before the new
                // rows overwrite the cache.
                ArrayUtils2.copy(pixels, src + (size - 1) * width, pixels, previousRow, width);
            }

            // Original rows are cached before predictBlock replaces them in the pixel view with
            // residuals.
            IntBufferView.copy(encoder.pixelView(), y0 * width, pixels, src, rows * width);

            for (int bx = 0; bx < blockWidthIn; bx++) {
                int x0 = bx * size;

                int x1 = x0 + size;
                if (x1 > width) {
                    x1 = width;
                }

                // When the fixed flag is set, every block gets mode 11 and no search runs.
                int mode = (iReaderCall ? defaultMode : bestPredictor(width, height, bx, by, shift, controlZigZag));

                // Packs the mode into bits 8..15 under a 0xFF top byte, so mode 5 becomes
                // 0xFF000500.
                blockModes[blockId] = (int) ((0xFF000000L | (long) mode << 8) & 0xFFFFFFFFL);
                predictBlock(width, height, bx, by, shift, mode);

                for (int ii = 0; ii < (1 << shift); ii++) {
                    int y = y0 + ii;
                    if (y >= height) {
                        break;
                    }

                    for (int x = x0; x < x1; x++) {
                        // Counts this block's residuals after prediction. Only blocks already done
                        // affect the choice for later blocks.
                        countBytes(controlZigZag, ((long) encoder.pixelView().get9(y * width + x) & 0xFFFFFFFFL));
                    }
                }

                blockId++;
            }
        }

    }

    /**
     * Increments one bin per byte lane: histograms[0] gets bits 24..31, down to histograms[3] for
     * the low byte. Masking through long keeps the top-byte index in 0..255.
     */
    private void countBytes(int[][] histograms, long pixel) {
        histograms[0][(int)(((pixel & 0xFFFFFFFFl) >> 24)& 0xFFFFFFFFl)]++;
        histograms[1][(int)((((pixel & 0xFFFFFFFFl) >> 16)& 0xFF & 0xFFFFFFFFl) & 0xFFFFFFFFl)]++;
        histograms[2][(int)((((pixel & 0xFFFFFFFFl) >> 8)& 0xFF & 0xFFFFFFFFl) & 0xFFFFFFFFl)]++;
        histograms[3][(int)((pixel & 0xFFFFFFFFl & 0xFF & 0xFFFFFFFFl)& 0xFFFFFFFFl)]++;
    }
}
