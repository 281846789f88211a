/*
 * Feeds raw image bytes, arriving in buffers of any size, through a predictor row by row while
 * tracking the absolute bit position in the image stream. convertBuffer first skips bytes above
 * the crop rectangle, then completes a pixel left pending from the previous buffer, then hands the
 * rest to convertRun, which walks runs of pixels inside the rectangle, calls the subclass's
 * applyPredictor on them and records leftover bits through updatePending. Pixels left of the
 * rectangle still pass through prefillPending, so the predictor state is right where the rectangle
 * starts. convertBuffer, fill and the position setters are repeated on the next converter of the
 * chain.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.external.formats.ps.errors.ImageException2;
import com.belvovio.viewer.internal.external.formats.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.external.formats.ps.internal.bytes.ByteArraySource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelSource;

public abstract class PredictiveRowConverter implements PixelSource {
    /**
     * Crop region in pixels; when it is empty, convertRun ignores it and clips runs only at the
     * row end.
     */
    private final Rectangle2 rectangle = new Rectangle2();

    /**
     * rowStride and rowPadding are in bits, not bytes.
     */
    private final long rowStride;
    private final int width;
    private final int height;

    private final long rowPadding;
    private final int bitsPerPixel;

    /**
     * convertedCount totals the raw bytes received; skipBytes counts bytes still to drop before
     * the rectangle's top row.
     */
    private int convertedCount, skipBytes;
    /**
     * The pending fields describe input not yet converted: pendingBytes read from pendingOffset up
     * to the end index pendingLength, starting pendingStart bits into the first byte, with
     * pendingBits bits in all.
     */
    private int pendingLength, pendingOffset, pendingStart;
    private int plane;

    /**
     * bitPosition is the absolute bit index in the image stream; boundary is the bit index at
     * which advanceToNextRun next stops skipping.
     */
    private long pendingBits, bitPosition, boundary;
    private ByteSource pendingBytes;
    private PixelSource nextConverter;

    protected PredictiveRowConverter(int bitsPerPixel, int width, int height, Rectangle2 rect) {
        this.width = width;
        this.height = height;

        // A row takes width * bitsPerPixel bits rounded up to a whole byte, e.g. width 5 at 3 bits
        // gives 15 bits, padding 1 and stride 16.
        long rowBits = (long)this.width * bitsPerPixel;
        rowPadding = (8 - rowBits % 8) % 8;
        rowStride = (rowBits + 8 - 1) / 8 * 8;

        this.bitsPerPixel = bitsPerPixel;

        rect.copyTo(rectangle);

        // Whole rows above the rectangle are dropped as bytes before any predictor work.
        skipBytes = (int)(rectangle.getTop() * rowStride / 8);
    }

    @Override
    public final Point2 getPixelFormat() {
        int rowsRead = (int)(bitPosition / rowStride);
        int column = (int)(bitPosition % rowStride / bitsPerPixel);
        return new Point2(column, rowsRead);
    }

    @Override
    public final int getWidth() {
        return convertedCount;
    }

    @Override
    public final boolean isPlanar() {
        // Reports whether unconverted input is being held.
        return pendingBytes != null;
    }

    @Override
    public final int getStride() {
        return plane;
    }

    @Override
    public final void setPosition(int position) {
        plane = position;
        if(nextConverter != null) nextConverter.setPosition(plane);
    }

    protected final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    @Override
    public final void fill(int length, int[] dstOffset) {
        int distinctLength = length;
        // Flushes input held because the destination filled up; a pending fragment shorter than a
        // pixel is left for the next convertBuffer.
        if(pendingBytes != null && pendingBits >= bitsPerPixel) {
            convertRun(distinctLength, dstOffset, pendingBytes, pendingOffset, pendingLength);
        }
        if(nextConverter != null) {
            // The next converter gets a copy, so it starts from the same destination index.
            int[] offset = new int[] { dstOffset[0] };
            nextConverter.fill(distinctLength, offset);
        }
    }

    @Override
    public final void setRegion(int x, int y) {
        // Jumps straight to pixel (x, y) and drops any remaining row skip.
        bitPosition = y * rowStride + (long)x * bitsPerPixel;
        skipBytes = 0;
        if(nextConverter != null) nextConverter.setRegion(x, y);
    }

    @Override
    public final void setNext(PixelSource chain) {
        if (chain == null) {
            return;
        }
        // Appends to the end of the chain; a null chain is ignored, and the new link receives the
        // current plane.
        if(this.nextConverter == null) {
            this.nextConverter = chain;
            chain.setPosition(plane);
        }
        else {
            nextConverter.setNext(chain);
        }
    }

    @Override
    public final void setLength(int length) {
        // Moves to the start of row length; skipBytes becomes the bytes still above the rectangle
        // and is not positive once length reaches its top, so nothing is skipped then.
        bitPosition = length * rowStride;
        skipBytes = (int)(((long)rectangle.getTop() - length) * rowStride / 8);
        if(nextConverter != null) {
            nextConverter.setLength(length);
        }
    }

    @Override
    public final void convertBuffer(ByteSource value, int valueLength, int dstLength, int[] dstLengthBase) {

        int distinctLength = dstLength;
        int distinctLength2 = dstLengthBase[0];
        // Requires room for at least one pixel: dstLength must exceed the current destination
        // index.
        if(dstLength - dstLengthBase[0] <= 0) {
            throw new ArgumentOutOfRangeException("pixelsOffset", "Cannot convert raw data. Check the incoming array.");
        }

        if(valueLength < 0) {
            throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
        }

        int offset = 0;
        // Skipped bytes only move bitPosition, and the pending branch is not taken in the same
        // call.
        if (skipBytes > 0) {
            int skipLength = MathUtils.min(valueLength, skipBytes);
            offset += skipLength;
            bitPosition += (long)skipLength * 8;
            skipBytes -= skipLength;
        }
        else if (pendingBytes != null) {
            // A whole pixel still pending means fill was not called after the destination filled
            // up.
            if(pendingBits >= bitsPerPixel) {
                throw new ImageException2("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            }

            // Bytes still missing to complete the pending pixel
            long neededLength = (bitsPerPixel - pendingBits + 7) / 8;
            // Example: 24 bits per pixel with 8 bits pending needs (24 - 8 + 7) / 8 = 2 bytes; a
            // shorter buffer supplies what it has, and the pixel stays pending.
            long newLength = MathUtils.min((long)valueLength - offset, neededLength);
            byte[] data = new byte[(int)(pendingLength + newLength)];


            for (int i = 0; i < pendingLength; i++) {
                data[i] = pendingBytes.getByte(i);
            }

            for (int i = pendingLength; i < data.length; i++) {
                data[i] = value.getByte(offset++);
                pendingLength++;
            }

            pendingBytes = new ByteArraySource(data);
            pendingBits += newLength * 8;

            // The combined bytes now hold at least one full pixel, converted here from the
            // combined data.
            if(newLength == neededLength){
                int rowsRead = (int)(bitPosition / rowStride);
                int column = (int)(bitPosition % rowStride / bitsPerPixel);
                int length;
                int pixelCount = (int)(pendingBits / bitsPerPixel);

                if(rectangle.isEmpty()) {
                    length = MathUtils.min(width - column, pixelCount);
                }
                else {
                    length = MathUtils.min(rectangle.getRight() - column, pixelCount);
                }

                // Predictor sums restart at each row's first pixel.
                if(column == 0) {
                    resetState();
                }

                // Pixels left of the rectangle only update predictor state.
                if(column < rectangle.getLeft()) {
                    int runLength = MathUtils.min(rectangle.getLeft() - column, length);
                    prefillPending(new ByteArraySource(data), pendingOffset, pendingStart, runLength);
                    bitPosition += (long)runLength * bitsPerPixel;
                }
                else {

                    int runLength = MathUtils.min(length, distinctLength - dstLengthBase[0]);
                    applyPredictor(dstLengthBase, new ByteArraySource(data), pendingOffset, pendingStart, runLength);
                    // Finishing a row jumps to the next row start, which also passes over its
                    // padding bits.
                    if (column + runLength == width) {
                        rowsRead++;
                        bitPosition = rowsRead * rowStride;
                    }
                    else {
                        bitPosition += (long)runLength * bitsPerPixel;
                    }
                }

                // If the completed pixel ended mid-byte, the last borrowed byte also holds the
                // next pixel's leading bits, so offset steps back to let convertRun read it again.
                if (bitPosition % 8 > 0) {
                    offset--;
                }
                pendingBytes = null;
                pendingOffset = 0;
                pendingLength = 0;
                pendingStart = 0;
                pendingBits = 0;
            }
        }

        if(offset < valueLength) {
            convertRun(distinctLength, dstLengthBase, value, offset, valueLength);
        }
        // Counts every received byte, skipped ones included.
        convertedCount += valueLength;
        if(nextConverter != null) {
            // The chained converter sees the destination index as it was on entry, not as advanced
            // here.
            int[] offsetCopy = new int[] { distinctLength2 };
            nextConverter.convertBuffer(value, valueLength, distinctLength, offsetCopy);
        }


    }

    @Override
    public final void writeRows(byte[] value, int valueLength, int dstLength, int[] dstLengthBase) {
        convertBuffer(new ByteArraySource(value), valueLength, dstLength, dstLengthBase);
    }


    /**
     * resetState runs at each row's first pixel, and prefillPending for pixels that must update
     * predictor state without output; applyPredictor advances dstOffset[0] by count, which
     * convertRun's destination check depends on.
     */
    protected void resetState() { }
    protected void prefillPending(ByteSource buffer, int offset, int shift, int count) { }
    protected abstract void applyPredictor(int[] dstOffset, ByteSource buffer, int offset, int shift, int count);

    private void convertRun(int dstLength, int[] dstOffset, ByteSource buff, int start, int buffLength) {
        // Nothing happens once the position lies past the last row or column.
        int row = (int)(bitPosition / rowStride);
        int column = (int)(bitPosition % rowStride / bitsPerPixel);
        int plane = this.plane;

        if(row < height && column < width) {
            int shift = (int)(bitPosition % 8);
            int length;
            // Bits available from start, less the bits of the first byte already used.
            long pending = ((long)buffLength - start) * 8 - shift;

            while (pending >= bitsPerPixel && dstOffset[0] < dstLength) {
                if(rectangle.isEmpty()) {
                    // Without a rectangle, a run ends at the row end.
                    length = MathUtils.min(width - column, (int)(pending / bitsPerPixel));
                }
                else {

                    int[] oldOffset = new int[]{start};
                    int[] oldColumn = new int[]{column}, oldRow = new int[]{row};
                    // Moves over bits outside the rectangle; only when it lands on boundary does a
                    // run start there, reaching up to the rectangle's right edge or the data end.
                    advanceToNextRun(buff, oldOffset, pending, oldColumn, oldRow);
                    start = oldOffset[0];
                    column = oldColumn[0];
                    row = oldRow[0];

                    if (bitPosition == boundary) {
                        shift = (int)(bitPosition % 8);
                        length = countRunPixels(start, buffLength, shift, column);
                    }
                    else
                        length = 0;
                }

                // Also limited by the room left in the destination.
                length = MathUtils.min(length, dstLength - dstOffset[0]);

                if(length > 0) {
                    if(column == 0) resetState();
                    applyPredictor(dstOffset, buff, start, shift, length);

                    // Advances by the whole bytes covered.
                    start += (int)(((long)length * bitsPerPixel + shift) / 8);
                    // The byte step above: 3 pixels of 3 bits from shift 2 cover 11 bits, so start
                    // moves 1 byte and the shift becomes 3.
                    column += length;
                    bitPosition += (long)length * bitsPerPixel;
                    if (column == width) {
                        column = 0;
                        row++;
                        // At row end the padding bits complete the partly used byte, so start
                        // moves past it to the next row's first byte.
                        if (rowPadding > 0) {
                            start++;
                            bitPosition += rowPadding;
                        }
                    }
                }
                shift = (int)(bitPosition % 8);
                pending = ((long)buffLength - start) * 8 - shift;
            }

            // Whatever is left, whether a fragment or data the destination had no room for, is
            // recorded for the next call.
            updatePending(buff, start, buffLength, shift, pending, column, row);
        }
    }

    // Skips the bits that lie outside the rectangle, feeding the skipped pixels to the predictor state
    private void advanceToNextRun(ByteSource buff, int[] start, long pending, int[] column, int[] row)
    {
        // Inside the rectangle nothing is skipped; boundary marks the current position so that
        // convertRun starts a run.
        if(rectangle.contains(column[0], row[0])) {
            boundary = bitPosition;
        }
        else {
            // A new target is chosen only after the previous one is reached: the rectangle's
            // top-left corner from above it, the image end from below or right of its last row,
            // this row's left edge from its left, otherwise the next row's left edge. Example:
            // width 4, 8 bits per pixel, left 2 and top 1 give stride 32 and, from row 0, boundary
            // 32 + 16 = 48.
            if(bitPosition >= boundary) {
                if(row[0] < rectangle.getTop()) {
                    boundary = (long)rectangle.getTop() * rowStride + (long)rectangle.getLeft() * bitsPerPixel;
                }
                else if(row[0] >= rectangle.getBottom()) {
                    boundary = (long)height * rowStride;
                }
                else if(column[0] < rectangle.getLeft()) {
                    boundary = row[0] * rowStride + (long)rectangle.getLeft() * bitsPerPixel;
                }
                else if(row[0] + 1 == rectangle.getBottom()) {
                    boundary = (long)height * rowStride;
                }
                else {
                    boundary = (long)(row[0] + 1) * rowStride + (long)rectangle.getLeft() * bitsPerPixel;
                }
            }

            // Moves forward without passing boundary: first by whole rows of available bits, then
            // to the next row start when the bits reach it, then by whole pixels.
            long newPixelPos = MathUtils.min(bitPosition + pending / rowStride * rowStride, boundary);
            pending -= (newPixelPos - bitPosition);
            if (newPixelPos % rowStride + pending >= rowStride) {
                long rowStart = MathUtils.min(newPixelPos + (rowStride - newPixelPos % rowStride), boundary);
                pending -= rowStart - newPixelPos;
                newPixelPos = rowStart;
            }
            newPixelPos = MathUtils.min(newPixelPos + pending / bitsPerPixel * bitsPerPixel, boundary);

            int newRow, newColumn, newStart;

            int offset = (int)(newPixelPos / rowStride);
            newRow = offset;
            newColumn = (int)(newPixelPos % rowStride / bitsPerPixel);
            // Byte distance moved, from the byte indexes of the old and new positions.
            newStart = (int)(newPixelPos / 8 - bitPosition / 8);
            start[0] += newStart;

            // When it lands mid-row inside the rectangle's rows, the skipped pixels of that row go
            // to prefillPending: from the row start after a row change, otherwise from the old
            // column.
            if(newRow >= rectangle.getTop() && newRow < rectangle.getBottom() && newColumn < rectangle.getRight() && newColumn > 0) {
                if(row[0] < newRow) {
                    offset = (int)((newPixelPos - (long)newRow * rowStride) / 8);
                    resetState();
                    prefillPending(buff, start[0] - offset, 0, newColumn);
                }
                else {
                    if(column[0] == 0) resetState();
                    prefillPending(buff, start[0] - newStart, (int)(bitPosition % 8), newColumn - column[0]);
                }
            }
            column[0] = newColumn;
            row[0] = newRow;
            bitPosition = newPixelPos;
        }
    }

    /**
     * Pixels that fit in the rest of the buffer, capped at the rectangle's right edge, e.g. 5
     * bytes with shift 4 at 8 bits give 4 pixels.
     */
    private int countRunPixels(long offset, long length, long shift, int column) {

        return MathUtils.min((int)(((length - offset) * 8 - shift) / bitsPerPixel), rectangle.getRight() - column);

    }

    private void updatePending(ByteSource src, int start, int length, int shift, long pending, int column, int row) {
        // All input consumed, so nothing is pending.
        if(length == start) {
            pendingBytes = null;
            pendingLength = 0;
            pendingOffset = 0;
            pendingStart = 0;
            pendingBits = 0;
        }
        else if(pending < bitsPerPixel) {
            // A fragment shorter than a pixel that will still be needed is copied into a new
            // array, together with its bit shift and count.
            if(rectangle != null && rectangle.isEmpty() || rectangle.contains(column, row) || (row >= rectangle.getTop() && row < rectangle.getBottom() && column < rectangle.getRight())) {
                pendingLength = (int)((long)length - start);
                pendingBytes = new ByteArraySource(new byte[pendingLength]);
                for (int i = 0; i < pendingLength; i++) {
                    pendingBytes.setByte(i, src.getByte(start++));
                }

                pendingOffset = 0;
                pendingStart = shift;
                pendingBits = pending;
            }
            else {
                bitPosition += pending;
                skipBytes = (int)((rowStride - bitPosition % rowStride) / 8);
                pendingBytes = null;
                pendingLength = 0;
                pendingOffset = 0;
                pendingStart = 0;
                pendingBits = 0;
            }
        }
        else {
            // At least one pixel is left because the destination filled up; the caller's source is
            // kept by reference for fill to convert.
            pendingLength = length;
            pendingBytes = src;
            pendingOffset = start;
            pendingStart = shift;
            pendingBits = pending;
        }
    }


}
