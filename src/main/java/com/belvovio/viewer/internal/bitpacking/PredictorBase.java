/*
 * Turns horizontally differenced scanline bytes into absolute samples as raw chunks stream through
 * convert, tracking an absolute bit position in an image whose rows are padded to whole bytes.
 * processRegion walks each chunk, and subclasses either rewrite a run of pixels with predictRow or
 * only advance their running sum with predictSegment; the sum is reset at row starts. With a
 * non-empty region, seekNextRegion jumps over bytes outside it but still feeds skipped pixels of a
 * region row into the sum, so the first decoded pixel comes out right. Input that ends mid-pixel,
 * or that arrives once the output count is full, is kept as pending data, and fillLeftValues must
 * drain a whole pending pixel before the next convert. Seeks, conversions and fills are forwarded
 * to the chained filter.
 */
package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.raster.drawing3.errors.ImagingException;
import com.belvovio.viewer.internal.imaging.raster.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.drawing3.internal.streams.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * The Predictor base class.
 */
public abstract class PredictorBase implements ScanlineFilter {
    private final int bitsPerPixel;

    /**
     * Unused bits closing each row: (8 - width*bpp % 8) % 8, so width 10 at 1 bpp gives 6 and a
     * byte-aligned row gives 0.
     */
    private final long padBits;
    private final int width;
    private final int height;
    /**
     * Row length in bits rounded up to whole bytes (width 10 at 1 bpp gives 16); every conversion
     * between bitPosition and x, y divides by it.
     */
    private final long rowBits;

    /**
     * Leftover input: the bytes from pendingOffset up to the end index pendingLength, starting
     * pendingSkip bits into the first byte and holding pendingBits usable bits.
     */
    private ByteBuffer2 pendingData;
    private int pendingOffset;
    private int pendingLength;
    private int pendingSkip;
    private long pendingBits;

    private ScanlineFilter nextPredictor;
    /**
     * Absolute bit offset from the start of the image data; x and y are derived from it.
     */
    private long bitPosition;
    /**
     * Despite the name, this is a count of whole bytes that convert must still discard; for
     * example, region top 3 with 16-bit rows gives 6.
     */
    private int skipBits;
    /**
     * Stored and handed to every chained filter, including a filter chained later.
     */
    private int unitSize;
    private final Rectangle2 region = new Rectangle2();
    /**
     * Running total of the length argument of every convert call, skipped bytes included.
     */
    private int bytesWritten;
    /**
     * Bit position of the next region pixel, set by seekNextRegion; it equals bitPosition while
     * the current pixel lies inside the region.
     */
    private long rowEdge;

    protected PredictorBase(int bitsPerPixel, int width, int height, Rectangle2 region) {
        this.width = width;
        this.height = height;
        // The long product keeps wide rows from overflowing before the padding math.
        final long pixelBits = (long) this.width * bitsPerPixel;
        this.padBits = (8 - (pixelBits % 8)) % 8;
        this.rowBits = ((pixelBits + 7) / 8) * 8;
        this.bitsPerPixel = bitsPerPixel;
        region.copyTo(this.region);
        // Bytes lying above the region's top row, which the first convert calls skip.
        this.skipBits = (int) (this.region.getTop() * this.rowBits / 8);
    }

    /**
     * Gets the current position.
     *
     * @return The current position.
     */
    @Override
    public final Point2 getPosition() {
        int y = (int) (bitPosition / rowBits);
        int x = (int) ((bitPosition % rowBits) / bitsPerPixel);
        return new Point2(x, y);
    }

    /**
     * Gets the count of written bytes.
     *
     * @return The count of written bytes.
     */
    @Override
    public final int getBytesWritten() {
        return bytesWritten;
    }

    /**
     * Gets a value indicating whether there is some pending data.
     *
     * @return value indicating whether there is some pending data.
     */
    @Override
    public final boolean hasPendingData() {
        // True even when fewer bits than one pixel are held; such bits are completed by the next
        // convert rather than by fillLeftValues.
        return pendingData != null;
    }

    /**
     * Gets or sets the unit size.
     *
     * @return The unit size.
     */
    @Override
    public final int getUnitSize() {
        return this.unitSize;
    }

    @Override
    public final void setUnitSize(int value) {
        unitSize = value;
        if (nextPredictor != null)
            nextPredictor.setUnitSize(value);
    }

    protected final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Fills the rest of left data.
     *
     * @param pixel        The maximum amount of pixels per final row.
     * @param currentCount The count of already present bytes.
     */
    @Override
    public final void fillLeftValues(int pixel, int[] currentCount) {
        // Only a pending run of at least one whole pixel is decoded; pendingOffset and
        // pendingLength serve as start and end positions for either form of stored data.
        if (pendingData != null && pendingBits >= bitsPerPixel)
            processRegion(pixel, currentCount, pendingData, pendingOffset, pendingLength);

        if (nextPredictor != null) {
            // The next filter gets a copy of the count as this one left it, so its own advances
            // don't reach the caller's array.
            int[] l = new int[]{currentCount[0]};
            nextPredictor.fillLeftValues(pixel, l);
        }
    }

    /**
     * Seeks to the specified position.
     *
     * @param x The X.
     * @param y The Y.
     */
    @Override
    public final void seek(int x, int y) {
        // Jumps straight to pixel (x, y); clearing skipBits means the next convert decodes at
        // once, with no region-top skipping.
        bitPosition = y * rowBits + (long) x * bitsPerPixel;
        skipBits = 0;

        if (nextPredictor != null)
            nextPredictor.seek(x, y);
    }

    /**
     * Chains the specified next predictor.
     *
     * @param nextPredictor The next predictor.
     */
    @Override
    public final void chain(ScanlineFilter nextPredictor) {
        if (nextPredictor == null)
            return;

        // The first filter chained receives the current unit size; later filters are appended to
        // the end of the chain.
        if (this.nextPredictor == null) {
            this.nextPredictor = nextPredictor;
            this.nextPredictor.setUnitSize(unitSize);
        } else {
            this.nextPredictor.chain(nextPredictor);
        }
    }

    /**
     * Seeks to the specified row.
     *
     * @param row The row.
     */
    @Override
    public final void seekRow(int row) {
        bitPosition = row * rowBits;
        // Bytes still lying between this row and the region top; at or below the top this is zero
        // or negative, and convert then skips nothing.
        skipBits = (int) (((long) region.getTop() - row) * rowBits / 8);

        if (nextPredictor != null)
            nextPredictor.seekRow(row);
    }

    /**
     * Converts the specified input buffer.
     *
     * @param input        The input.
     * @param length       The length.
     * @param currentCount The current.
     * @param outCount     The out.
     */
    @Override
    public final void convert(ByteBuffer2 input, int length, int currentCount, int[] outCount) {
        int lOutCount = outCount[0];
        int currentPosition = 0;
        // There must be room for at least one more output pixel.
        if (currentCount - outCount[0] <= 0)
            throw new ArgumentOutOfRangeException("pixelsOffset", "Cannot convert raw data. Check the incoming array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");

        // Leading skip is consumed first. Because of the else, pending data waits for a later call
        // while bytes are still being skipped, and any bytes past the skip go to processRegion.
        if (skipBits > 0) {
            int skipCount = MathHelper.Min(length, skipBits);
            currentPosition += skipCount;
            bitPosition += skipCount * 8L;
            skipBits -= skipCount;
        } else if (pendingData != null) {
            // A whole pending pixel means fillLeftValues was not called after the output filled
            // up.
            if (pendingBits >= bitsPerPixel)
                throw new ImagingException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");

            // Bytes still needed to complete one pixel; for example, 16 bpp with 8 pending bits
            // needs (16 - 8 + 7) / 8 = 1.
            long bytesNeeded = (bitsPerPixel - pendingBits + 7) / 8;
            long bytesToTake = MathHelper.Min((long) length - currentPosition, bytesNeeded);
            long newPendingLength = pendingLength + bytesToTake;
            // The old pending bytes, followed by the bytes taken from input, are copied into a
            // fresh array.
            byte[] newPending = new byte[(int) newPendingLength];
            int k;
            for (k = 0; k < pendingLength; k++)
                newPending[k] = pendingData.getElement(k);

            while (k < newPendingLength) {
                newPending[k] = input.getElement(currentPosition++);
                pendingLength++;
                k++;
            }

            pendingData = new ByteArray(newPending);
            pendingBits += bytesToTake * 8L;
            // If input ran short, the enlarged pending data simply waits for the next call.
            if (bytesToTake == bytesNeeded) {
                int y = (int) (bitPosition / rowBits);
                int initialX = (int) ((bitPosition % rowBits) / bitsPerPixel);
                // Pixels in the joined bytes, capped at the row end, or at the region's right edge
                // when a region is set.
                int count = (int) (pendingBits / bitsPerPixel);
                if (region.isEmpty())
                    count = MathHelper.Min(width - initialX, count);
                else
                    count = MathHelper.Min(region.getRight() - initialX, count);

                if (initialX == 0)
                    resetAccumulator();

                // Pixels left of the region only advance the running sum and produce no output.
                if (initialX < region.getLeft()) {
                    int pixelCount = MathHelper.Min(region.getLeft() - initialX, count);
                    predictSegment(new ByteArray(newPending), pendingOffset, pendingSkip, pixelCount);
                    bitPosition += pixelCount * (long) bitsPerPixel;
                } else {
                    int pixelCount = MathHelper.Min(count, currentCount - outCount[0]);
                    predictRow(outCount, new ByteArray(newPending), pendingOffset, pendingSkip, pixelCount);
                    // Finishing the row moves to the next row start, skipping its padding.
                    if (initialX + pixelCount == width) {
                        y += 1;
                        bitPosition = y * rowBits;
                    } else {
                        bitPosition += pixelCount * (long) bitsPerPixel;
                    }
                }

                // When the position now falls inside a byte, the input index steps back one so the
                // remaining bits of that byte are read again.
                if (bitPosition % 8 > 0) {
                    currentPosition--;
                }

                pendingData = null;
                pendingOffset = 0;
                pendingLength = 0;
                pendingSkip = 0;
                pendingBits = 0;
            }
        }

        if (currentPosition < length)
            processRegion(currentCount, outCount, input, currentPosition, length);

        // Counts the whole chunk, including bytes that were skipped or left pending.
        bytesWritten += length;
        if (nextPredictor != null) {
            // Each chained filter starts from the output count the caller passed in, not from the
            // count this filter reached.
            int[] n = new int[]{lOutCount};
            nextPredictor.convert(input, length, currentCount, n);
        }
    }

    /**
     * Converts the specified input buffer.
     *
     * @param input        The input.
     * @param length       The length.
     * @param currentCount The current.
     * @param outCount     The out.
     */
    @Override
    public final void convert(byte[] input, int length, int currentCount, int[] outCount) {
        ByteBuffer2 inputb = new ByteArray(input);
        convert(inputb, length, currentCount, outCount);
    }

    /**
     * Resets accumulator.
     */
    protected void resetAccumulator() {
    }

    /**
     * Predicts the segment for the given bytes.
     *
     * @param data       The data.
     * @param offset     The offset.
     * @param bitsToSkip The bits to skip.
     * @param count      The count.
     */
    protected void predictSegment(ByteBuffer2 data, int offset, int bitsToSkip, int count) {
    }

    /**
     * Predicts the row for the given bytes.
     *
     * @param destOffset The output.
     * @param data       The data.
     * @param offset     The offset.
     * @param bitsToSkip The bits to skip.
     * @param count      The count.
     */
    protected abstract void predictRow(int[] destOffset, ByteBuffer2 data, int offset, int bitsToSkip, int count);

    /**
     * Decodes whole pixels from input[startPosition, endPosition) until either the bits or the
     * output room (rowLength minus rowOffset) run out, then stores what remains as pending.
     */
    private void processRegion(int rowLength, int[] rowOffset, ByteBuffer2 input, int startPosition, int endPosition) {
        int y = (int) (bitPosition / rowBits);
        int x = (int) ((bitPosition % rowBits) / bitsPerPixel);
        int pixelByteLength = unitSize;
        // Nothing is decoded once the position is past the last row or the row end.
        if (y >= height || x >= width)
            return;

        int bitPositionOffset = (int) (bitPosition % 8);
        // Usable bits start bitPositionOffset bits into the first byte; for example, 3 bytes at
        // offset 4 give 20.
        long bitsAvailable = (endPosition - (long) startPosition) * 8 - bitPositionOffset;
        while (bitsAvailable >= bitsPerPixel && rowOffset[0] < rowLength) {
            int pixelCount = 0;
            if (region.isEmpty()) {
                // Without a region, a run stops at the row end so that padding and the sum reset
                // can be handled.
                pixelCount = MathHelper.Min(width - x, (int) (bitsAvailable / bitsPerPixel));
            } else {
                int[] refOffset = new int[] {startPosition};
                int[] refX = new int[] {x};
                int[] refY = new int[] {y};
                // Skips to the next region pixel and updates start, x and y; a run is counted only
                // if that pixel was reached within these bits.
                seekNextRegion(input, refOffset, bitsAvailable, refX, refY);
                startPosition = refOffset[0];
                x = refX[0];
                y = refY[0];
                if (bitPosition == rowEdge) {
                    bitPositionOffset = (int) (bitPosition % 8);
                    pixelCount = countPixels(startPosition, endPosition, bitPositionOffset, x);
                }
            }

            pixelCount = MathHelper.Min(pixelCount, rowLength - rowOffset[0]);
            if (pixelCount > 0) {
                // The running sum restarts at the first pixel of each row.
                if (x == 0)
                    resetAccumulator();

                predictRow(rowOffset, input, startPosition, bitPositionOffset, pixelCount);
                // Advances by the whole bytes consumed; for example, 3 pixels of 4 bits from
                // offset 4 use (12 + 4) / 8 = 2 bytes, which leaves the next pixel at offset 0.
                startPosition += (int) ((pixelCount * (long) bitsPerPixel + bitPositionOffset) / 8);
                x += pixelCount;
                bitPosition += pixelCount * (long) bitsPerPixel;
                if (x == width) {
                    x = 0;
                    y++;
                    // A padded row ends inside a byte, so the padding finishes that byte and the
                    // next row starts at the following byte.
                    if (padBits > 0) {
                        startPosition++;
                        bitPosition += padBits;
                    }
                }
            }

            bitPositionOffset = (int) (bitPosition % 8);
            bitsAvailable = (endPosition - (long) startPosition) * 8 - bitPositionOffset;
        }

        storePending(input, startPosition, endPosition, bitPositionOffset, bitsAvailable, x, y);
    }

    /**
     * Moves bitPosition, x, y and the input index toward rowEdge within the available bits, and
     * leaves them unchanged when the current pixel is already in the region.
     */
    private void seekNextRegion(ByteBuffer2 input, int[] startPosition, long bitsAvailable, int[] x, int[] y) {
        if (region.contains(x[0], y[0])) {
            rowEdge = bitPosition;
        } else {
            // A new target is picked only after the previous one was reached. From above, it is
            // the region's top-left corner; from below, or right of the last region row, it is the
            // image end; from the left of this row's region, it is that row's region left edge;
            // otherwise it is the next row's left edge. For example, 16-bit rows at 2 bpp with
            // region left 2 and top 1, starting from row 0, give 1 * 16 + 2 * 2 = 20.
            if (bitPosition >= rowEdge) {
                if (y[0] < region.getTop())
                    rowEdge = region.getTop() * rowBits + region.getLeft() * (long) bitsPerPixel;
                else if (y[0] >= region.getBottom())
                    rowEdge = height * rowBits;
                else if (x[0] < region.getLeft())
                    rowEdge = y[0] * rowBits + region.getLeft() * (long) bitsPerPixel;
                else if (y[0] + 1 == region.getBottom())
                    rowEdge = height * rowBits;
                else
                    rowEdge = (y[0] + 1) * rowBits + region.getLeft() * (long) bitsPerPixel;
            }

            // Whole rows are jumped first, then a row end crossed by the remaining bits, then
            // whole pixels, with each step capped at rowEdge.
            long destPos = MathHelper.Min(bitPosition + (bitsAvailable / rowBits) * rowBits, rowEdge);
            bitsAvailable -= destPos - bitPosition;
            if (destPos % rowBits + bitsAvailable >= rowBits) {
                long rowStart = MathHelper.Min(destPos + (rowBits - destPos % rowBits), rowEdge);
                bitsAvailable -= rowStart - destPos;
                destPos = rowStart;
            }

            destPos = MathHelper.Min(destPos + (bitsAvailable / bitsPerPixel) * bitsPerPixel, rowEdge);
            int newY = (int) (destPos / rowBits);
            int newX = (int) ((destPos % rowBits) / bitsPerPixel);

            // Bytes crossed between the old and new positions.
            int byteDiff = (int) (destPos / 8 - bitPosition / 8);
            startPosition[0] += byteDiff;
            // When the stop lies mid-row in a region row, the pixels before it are fed to the
            // running sum. On a new row they are fed from the row start; within the same row they
            // are fed from the old position.
            if (newY >= region.getTop() && newY < region.getBottom() && newX < region.getRight() && newX > 0) {
                if (y[0] < newY) {
                    int offsetFromNewRowStart = (int) ((destPos - newY * rowBits) / 8);
                    resetAccumulator();
                    predictSegment(input, startPosition[0] - offsetFromNewRowStart, 0, newX - 0);
                } else {
                    if (x[0] == 0)
                        resetAccumulator();

                    predictSegment(input, startPosition[0] - byteDiff, (int) (bitPosition % 8), newX - x[0]);
                }
            }

            x[0] = newX;
            y[0] = newY;
            bitPosition = destPos;
        }
    }

    /**
     * Whole pixels in the bytes after the bit skip, capped at the region's right edge.
     */
    private int countPixels(long startPosition, long endPosition, long bitsToSkip, int x) {
        return MathHelper.Min((int) (((endPosition - startPosition) * 8 - bitsToSkip) / bitsPerPixel), region.getRight() - x);
    }

    private void storePending(ByteBuffer2 input, int startPosition, int endPosition, int bitPositionOffset, long bitsAvailable, int x, int y) {
        // All input was consumed, so nothing stays pending.
        if (endPosition == startPosition) {
            pendingData = null;
            pendingLength = 0;
            pendingOffset = 0;
            pendingSkip = 0;
            pendingBits = 0;
        } else if (bitsAvailable < bitsPerPixel) {
            // A partial pixel is copied into a fresh array when it may still be decoded: there is
            // no region, or the position is inside the region, or it is left of the region's right
            // edge in a region row.
            if (region.isEmpty() || region.contains(x, y) || (y >= region.getTop() && y < region.getBottom() && x < region.getRight())) {
                pendingLength = (int) (endPosition - (long) startPosition);
                pendingData = new ByteArray(new byte[pendingLength]);
                int m = 0;
                while (m < pendingLength) {
                    pendingData.setElement(m, input.getElement(startPosition));
                    startPosition++;

                    m++;
                }

                pendingOffset = 0;
                pendingSkip = bitPositionOffset;
                pendingBits = bitsAvailable;
            } else {
                // Otherwise the partial bits are dropped, and the rest of the row becomes a byte
                // count for convert to skip.
                bitPosition += bitsAvailable;
                skipBits = (int) ((rowBits - bitPosition % rowBits) / 8);
                pendingData = null;
                pendingLength = 0;
                pendingOffset = 0;
                pendingSkip = 0;
                pendingBits = 0;
            }
        } else {
            // At least one whole pixel remained because the output was full; the caller's buffer
            // itself is kept, with pendingLength as its end index, for fillLeftValues.
            pendingLength = endPosition;
            pendingData = input;
            pendingOffset = startPosition;
            pendingSkip = bitPositionOffset;
            pendingBits = bitsAvailable;
        }
    }
}
