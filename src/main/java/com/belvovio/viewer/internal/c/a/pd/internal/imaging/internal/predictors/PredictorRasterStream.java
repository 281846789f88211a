/*
 * Walks the raw bytes of a width by height raster row by row and hands runs of whole pixels to a
 * subclass's applyPredictor, which decodes them in place and advances the output pixel index in
 * offsetHolder[0]. A bit position tracks progress through the byte-padded rows. A clip rectangle
 * decides which pixels reach applyPredictor; skipped pixels left of the clip in a clipped row go
 * to processSource, so predictors that carry state along a row stay correct. Bytes that end inside
 * a pixel, or that could not be written because the output limit was reached, are kept as pending
 * data for the next convert or processPending call. Every call is also forwarded along an optional
 * chain of streams held in next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.RasterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Describes a class which brings together the methods for processing the raw data.
 */
public abstract class PredictorRasterStream implements RasterStream {

    private final int bitsPerPixel; // Bits per pixel
    private final Rectangle2 clipRegion = new Rectangle2();
    private final int width;
    private final int height;
    /**
     * Width 3 at 4 bits is 12 bits, rounded up to 16.
     */
    private final long rowBits; // Number of bits in row
    /**
     * 4 in that example, so every row starts on a byte boundary.
     */
    private final long rowPadding; // Additional padding bits in row to round up to byte
    /**
     * Either a copy holding an incomplete pixel, or a reference to the caller's data when the
     * output limit was reached.
     */
    private ByteCollection pendingData;
    /**
     * End index of the pending bytes within pendingData.
     */
    private int pendingLength;
    /**
     * Start index of the pending bytes within pendingData.
     */
    private int pendingOffset;
    /**
     * Bit offset inside the first pending byte.
     */
    private int pendingColumn;
    /**
     * Number of pending bits that belong to unread pixels.
     */
    private long pendingBits;
    /**
     * Raw bytes the next convert drops before decoding, such as the rows above the clip.
     */
    private int skipBytes;
    /**
     * Bit position where the scan next enters the clip region, or the end of the image when no
     * clipped pixels remain.
     */
    private long nextBoundary;
    private int bytesConverted;
    /**
     * Absolute bit index of the next unread pixel; row is bitPosition / rowBits and column is
     * (bitPosition % rowBits) / bitsPerPixel.
     */
    private long bitPosition;
    private RasterStream next;
    private int stride;

    protected PredictorRasterStream(int bitsPerPixel, int width, int height, Rectangle2 clipRegion) {
        this.width = width;
        this.height = height;
        final long nBits = (long) this.width * bitsPerPixel;
        // Width 5 at 12 bits is 60 bits, giving padding 4 and rowBits 64.
        this.rowPadding = (8 - (nBits % 8)) % 8;
        this.rowBits = ((nBits + 7) / 8) * 8;
        this.bitsPerPixel = bitsPerPixel;
        clipRegion.CloneTo(this.clipRegion);
        final long clipTop = this.clipRegion.getTop() * this.rowBits;
        // Rows above the clip top are skipped outright; a clip top of 2 with 64-bit rows skips 16
        // bytes.
        this.skipBytes = (int) (clipTop / 8);
    }

    @Override
    public final Point2 getPosition() {
        final int row = (int) (bitPosition / rowBits);
        final int column = (int) ((bitPosition % rowBits) / bitsPerPixel);
        return new Point2(column, row);
    }

    @Override
    public final int getBytesConverted() {
        return bytesConverted;
    }

    @Override
    public final boolean hasPendingData() {
        return pendingData != null;
    }

    @Override
    public final int getStride() {
        return stride;
    }

    @Override
    public final void setStride(int stride) {
        this.stride = stride;
        if (next != null) {
            next.setStride(stride);
        }
    }

    protected final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    @Override
    public final void processPending(int limit, int[] offsetHolder) {
        // Only pending data holding at least one whole pixel is converted here, which happens when
        // the output limit stopped convertRegion; a partial pixel waits for the bytes of the next
        // convert call.
        if (pendingData != null && pendingBits >= bitsPerPixel) {
            convertRegion(limit, offsetHolder, pendingData, pendingOffset, pendingLength);
        }

        if (next != null) {
            // The next stream gets its own copy of the output index, so this stream's advance does
            // not move it.
            int[] offset = new int[]{offsetHolder[0]};
            next.processPending(limit, offset);
        }
    }

    @Override
    public final void seek(int x, int y) {
        // Positions at pixel (x, y) and cancels any pending skip; x 2, y 1, 24-bit pixels and
        // 96-bit rows give 96 + 48 = 144.
        bitPosition = (((long) y * rowBits) + ((long) x * bitsPerPixel));
        skipBytes = 0;

        if (next != null) {
            next.seek(x, y);
        }
    }

    @Override
    public final void setNext(RasterStream next) {
        if (next == null) {
            return;
        }

        // New streams are appended at the end of the chain; only the first link gets the stride
        // here.
        if (this.next == null) {
            this.next = next;
            this.next.setStride(this.stride);
        } else {
            this.next.setNext(next);
        }
    }

    @Override
    public final void seekRow(int y) {
        bitPosition = (long) y * rowBits;
        // Bytes from row y to the clip top; clip top 3, y 1 and 80-bit rows give 20. At or below
        // the clip top the value is zero or negative, and convert skips nothing.
        skipBytes = (int) (((long) clipRegion.getTop() - y) * rowBits / 8);
        if (next != null) {
            next.seekRow(y);
        }
    }

    @Override
    public final void convert(ByteCollection rawData, int rawOffset, int limit, int[] offsetHolder) {
        int offset = offsetHolder[0];
        if (limit - offsetHolder[0] <= 0) {
            throw new ArgumentOutOfRangeException("pixelsOffset", "Cannot convert raw data. Check the incoming array.");
        }

        int endOffset = 0;
        if (rawOffset < 0) {
            throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
        }

        // While bytes are being skipped, no pending pixel is completed in the same call.
        if (skipBytes > 0) {
            final int skips = MathHelper.min(rawOffset, skipBytes);
            endOffset += skips;
            bitPosition += skips * 8L;
            skipBytes -= skips;
        } else if (pendingData != null) {
            // Pending data
            if (pendingBits >= bitsPerPixel) {
                throw new NotInitializedException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            }

            // Bytes still missing for the split pixel; 24-bit pixels with 8 pending bits need (24
            // - 8 + 7) / 8 = 2 bytes.
            final long pixelLen = (bitsPerPixel - pendingBits + 7) / 8; // Data remaining + remaining padding in last byte
            // If this call brings fewer bytes than needed, all of them are appended and the pixel
            // stays pending.
            final long copyLen = MathHelper.min((long) rawOffset - endOffset, pixelLen);
            final long newLen = pendingLength + copyLen;
            final byte[] tempBuf = new byte[(int) newLen];
            int i;
            for (i = 0; i < pendingLength; i++) {
                tempBuf[i] = pendingData.getByte(i);
            }

            for (; i < newLen; i++) {
                tempBuf[i] = rawData.getByte(endOffset++);
                pendingLength++;
            }

            this.pendingData = new ByteArrayStream(tempBuf);
            pendingBits += copyLen * 8;
            // The split pixel is now complete and is decoded from the combined buffer, starting at
            // the saved bit offset.
            if (copyLen == pixelLen) {
                final int row = (int) (bitPosition / this.rowBits);
                final int col = (int) ((bitPosition % this.rowBits) / bitsPerPixel);
                // Whole pixels available in the combined buffer.
                final int bytesToClipRegion = (int) (pendingBits / bitsPerPixel);
                final int numSampleField;
                if (clipRegion.isEmpty()) {
                    numSampleField = MathHelper.min(width - col, bytesToClipRegion);
                } else {
                    numSampleField = MathHelper.min(clipRegion.getRight() - col, bytesToClipRegion);
                }
                if (col == 0) {
                    onRowStart();
                }

                // Pixels left of the clip only update predictor state through processSource.
                if (col < clipRegion.getLeft()) {
                    final int copyBytes = MathHelper.min(clipRegion.getLeft() - col, numSampleField);
                    processSource(new ByteArrayStream(tempBuf), pendingOffset, pendingColumn, copyBytes);
                    bitPosition += (long) copyBytes * bitsPerPixel;
                } else {
                    final int copyBytes = MathHelper.min(numSampleField, limit - offsetHolder[0]);
                    applyPredictor(offsetHolder, new ByteArrayStream(tempBuf), pendingOffset, pendingColumn, copyBytes);
                    // A pixel that ends the row moves the position to the start of the next row,
                    // skipping the row padding.
                    if (col + copyBytes == width) {
                        bitPosition = (((long) row + 1) * rowBits);
                    } else {
                        bitPosition += (long) copyBytes * bitsPerPixel;
                    }
                }

                // If the pixel ended inside a byte, that byte also starts the next pixel, so the
                // index steps back for convertRegion to read it again. A 12-bit pixel with 8
                // pending bits takes one byte and ends at bit 4, so decoding resumes at byte 0,
                // bit 4.
                if (bitPosition % 8 > 0) {
                    endOffset--;
                }

                this.pendingData = null;
                this.pendingOffset = 0;
                this.pendingLength = 0;
                this.pendingColumn = 0;
                this.pendingBits = 0;
            }
        }

        if (endOffset < rawOffset) {
            convertRegion(limit, offsetHolder, rawData, endOffset, rawOffset);
        }

        // Counts every byte passed in, including skipped and pending ones.
        bytesConverted += rawOffset;
        if (next != null) {
            // The next stream starts from the output index this call began with and sees rawData
            // after this stage's in-place changes.
            int[] newPixelOffset = new int[]{offset};
            next.convert(rawData, rawOffset, limit, newPixelOffset);
        }
    }

    @Override
    public final void convert(byte[] rawData, int rawOffset, int limit, int[] offsetHolder) {
        final ByteCollection tempBuf = new ByteArrayStream(rawData);
        convert(tempBuf, rawOffset, limit, offsetHolder);
    }

    /**
     * Called when a new row of pixels starts.
     */
    protected void onRowStart() {
    }

    /**
     * Feeds pixels that are skipped by clipping to the predictor without producing output.
     */
    protected void processSource(ByteCollection rawData, int offset, int bitOffset, int width) {
    }

    /**
     * As used here, decodes width whole pixels starting at byte offset and bit bitOffset of
     * rawData, then adds width to offsetHolder[0].
     */
    protected abstract void applyPredictor(int[] offsetHolder, ByteCollection rawData, int offset, int bitOffset, int width);

    /**
     * Decodes whole pixels between byte endOffset and byte offset (exclusive), starting at
     * bitPosition, until the bytes, the image or the output limit run out, then records what is
     * left through storePending.
     */
    private void convertRegion(int limit, int[] offsetHolder, ByteCollection rawData, int endOffset, int offset) {
        int row = (int) (bitPosition / rowBits);
        int col = (int) ((bitPosition % rowBits) / bitsPerPixel);
        final int stride = this.stride;

        // Past the last row nothing is decoded and pending state is left as it is.
        if (row >= height || col >= width) {
            return;
        }

        int bitOffset = (int) (bitPosition % 8);
        // Bits available after the used part of the first byte; 10 bytes with bitOffset 4 give 76.
        long bitsToCopy = (((long) offset - endOffset) * 8L) - bitOffset;

        while (bitsToCopy >= bitsPerPixel && offsetHolder[0] < limit) {
            int pixelToCopy = 0;

            // Without clipping, a run stops at the row end so padding and the row-start reset can
            // be applied.
            if (clipRegion.isEmpty()) {
                pixelToCopy = MathHelper.min(width - col, (int) (bitsToCopy / bitsPerPixel));
            } else {
                int[] endOffsetHolder = {endOffset};
                int[] colHolder = {col};
                int[] rowHolder = {row};
                // With clipping, the position first moves toward the next clipped pixel as far as
                // the data allows.
                advanceToNextBoundary(rawData, endOffsetHolder, bitsToCopy, colHolder, rowHolder);
                endOffset = endOffsetHolder[0];
                col = colHolder[0];
                row = rowHolder[0];

                // Pixels are decoded only once the position sits on the boundary, i.e. inside the
                // clip; otherwise this pass only moves forward.
                if (this.bitPosition == this.nextBoundary) {
                    bitOffset = (int) (bitPosition % 8);
                    pixelToCopy = computeSkipCount(endOffset, offset, bitOffset, col);
                }
            }

            pixelToCopy = MathHelper.min(pixelToCopy, limit - offsetHolder[0]);
            if (pixelToCopy > 0) {
                if (col == 0) {
                    onRowStart();
                }

                // Afterwards the byte index moves by the pixels' bits plus the starting bit
                // offset; 3 pixels of 4 bits from bit offset 4 move (12 + 4) / 8 = 2 bytes.
                applyPredictor(offsetHolder, rawData, endOffset, bitOffset, pixelToCopy);

                // The byte advance includes the starting bit offset.
                endOffset += (int) ((pixelToCopy * (long) bitsPerPixel + bitOffset) / 8);
                col += pixelToCopy;
                bitPosition += (long) pixelToCopy * bitsPerPixel;

                if (col == width) {
                    col = 0;
                    row++;
                    // Padding completes the partly used last byte. With width 3 at 4 bits, the row
                    // ends at byte 1, bit 12, and skipping the padding reaches byte 2, bit 16.
                    if (rowPadding > 0) {
                        endOffset++;
                        bitPosition += rowPadding;
                    }
                }
            }
            bitOffset = (int) (bitPosition % 8);
            bitsToCopy = (((long) offset - endOffset) * 8L) - bitOffset;
        }

        // Whatever could not be decoded is saved or dropped for the next call.
        storePending(rawData, endOffset, offset, bitOffset, bitsToCopy, col, row);
    }

    /**
     * Moves bitPosition, the byte index, the column and the row toward nextBoundary, limited by
     * bitsToCopy, and writes the new values into the holders for convertRegion.
     */
    private void advanceToNextBoundary(ByteCollection rawData, int[] endOffsetHolder, long bitsToCopy, int[] colHolder, int[] rowHolder) {
        // Inside the clip there is nothing to skip, and the boundary is the current position.
        if (clipRegion.contains(colHolder[0], rowHolder[0])) {
            nextBoundary = this.bitPosition;
            return;
        }

        // A new target is chosen only once the previous one has been reached, so calls with little
        // data keep aiming at the same target.
        if (this.bitPosition >= nextBoundary) {
            if (rowHolder[0] < clipRegion.getTop()) {
                // Above the clip, the target is its top-left pixel; clip left 2, top 1, 8-bit
                // pixels and 32-bit rows give 32 + 16 = 48.
                nextBoundary = (long) clipRegion.getTop() * this.rowBits + (long) clipRegion.getLeft() * bitsPerPixel;
            } else if (rowHolder[0] >= clipRegion.getBottom()) {
                // Below the clip nothing more is decoded, so the target is the end of the image.
                nextBoundary = this.rowBits * this.height;
            } else {
                // Left of the clip the target is the clip left in this row. Right of it, the
                // target is the next row's clip left, or the image end after the last clip row.
                if (colHolder[0] < clipRegion.getLeft()) {
                    nextBoundary = (long) rowHolder[0] * this.rowBits + (long) clipRegion.getLeft() * bitsPerPixel;
                } else if (rowHolder[0] + 1 == clipRegion.getBottom()) {
                    nextBoundary = this.rowBits * this.height;
                } else {
                    nextBoundary = (long) (rowHolder[0] + 1) * this.rowBits + (long) clipRegion.getLeft() * bitsPerPixel;
                }
            }
        }

        // First advances by the whole rows the available bits cover, never past the boundary.
        long newPosition = MathHelper.min(this.bitPosition + (bitsToCopy / rowBits * rowBits), this.nextBoundary);
        long remaining = bitsToCopy - (newPosition - bitPosition);
        // Then moves to the next row start if the leftover bits reach it.
        if (newPosition % rowBits + remaining >= rowBits) {
            // Correct for pontential crossing over next boundary (NextBoundary could be in the next row)
            long corrected = MathHelper.min(newPosition + (rowBits - newPosition % rowBits), nextBoundary);
            remaining -= corrected - newPosition;
            newPosition = corrected;
        }

        // Finally advances by whole pixels, never past the boundary.
        newPosition = MathHelper.min(newPosition + (remaining / bitsPerPixel * bitsPerPixel), nextBoundary);
        int newRow = (int) (newPosition / rowBits);
        int newCol = (int) ((newPosition % rowBits) / bitsPerPixel);
        // Whole bytes between the old and new positions, added to the byte index.
        int skipbytes = (int) (newPosition / 8 - bitPosition / 8);

        endOffsetHolder[0] += skipbytes;

        // Landing inside the clip rows after the first column means pixels to the left were
        // skipped; they are fed to processSource so a row-carrying predictor still sees them.
        if (newRow >= clipRegion.getTop() && newRow < clipRegion.getBottom() && newCol < clipRegion.getRight() && newCol > 0) {
            // There is part of image to filter accross the boundary.
            if (rowHolder[0] < newRow) {
                // Boundary starts in the next row.
                int skipbytesend = (int) ((newPosition - newRow * rowBits) / 8);
                onRowStart();
                // Rows start on byte boundaries, so the new row is read from bit 0.
                processSource(rawData, endOffsetHolder[0] - skipbytesend, 0, newCol);
            } else {
                // Boundary starts in the current row.
                if (colHolder[0] == 0) {
                    // Inform the predictor of the first pixel in the row.
                    onRowStart();
                }

                processSource(rawData, endOffsetHolder[0] - skipbytes, (int) (bitPosition % 8), newCol - colHolder[0]);
            }
        }

        colHolder[0] = newCol;
        rowHolder[0] = newRow;
        bitPosition = newPosition;
    }

    /**
     * Returns the whole pixels available from endOffset, capped at the clip's right edge. 10 bytes
     * at bit offset 0 with 24-bit pixels give 3, which becomes 2 when the clip right is 2 columns
     * away.
     */
    private int computeSkipCount(long endOffset, long offset, long bitOffset, int col) {
        int skip = (int) (((offset - endOffset) * 8L - bitOffset) / bitsPerPixel);
        return MathHelper.min(skip, clipRegion.getRight() - col);
    }

    private void storePending(ByteCollection rawData, int endOffset, int offset, int bitOffset, long bitsToCopy, int col, int row) {
        // All bytes were used, so nothing is pending.
        if (offset == endOffset) {
            this.pendingData = null;
            this.pendingLength = 0;
            this.pendingOffset = 0;
            this.pendingColumn = 0;
            this.pendingBits = 0;
        } else if (bitsToCopy < bitsPerPixel) {
            // We have some data pending available next conversion iteration.
            if (clipRegion.isEmpty() || clipRegion.contains(col, row) ||
                    (row >= clipRegion.getTop() && row < clipRegion.getBottom() && col < clipRegion.getRight())) {
                // The partial pixel may still be needed; keep a copy of its bytes.
                this.pendingLength = (int) (offset - endOffset);
                this.pendingData = new ByteArrayStream(new byte[this.pendingLength]);

                for (int i = 0; i < this.pendingLength; i++) {
                    this.pendingData.setByte(i, rawData.getByte(endOffset++));
                }
                this.pendingOffset = 0;
                // Bit offset inside the first copied byte.
                this.pendingColumn = bitOffset;
                this.pendingBits = bitsToCopy;
            } else {
                // The partial pixel lies outside the clip region; skip the rest of the row.
                bitPosition += bitsToCopy;
                // Skips to the next row start; 80-bit rows with bitPosition % 80 = 48 give 4
                // bytes.
                skipBytes = (int) ((rowBits - bitPosition % rowBits) / 8);
                this.pendingData = null;
                this.pendingLength = 0;
                this.pendingOffset = 0;
                this.pendingColumn = 0;
                this.pendingBits = 0;
            }
        } else {
            // The output is full; keep a reference to the data that is not converted yet
            this.pendingLength = offset;
            this.pendingData = rawData;
            this.pendingOffset = endOffset;
            this.pendingColumn = bitOffset;
            this.pendingBits = bitsToCopy;
        }
    }
}
