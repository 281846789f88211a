/*
 * Turns raster bytes that arrive in chunks of any size into pixels. Rows are stored one after
 * another, each padded to a whole byte, and only pixels inside the clip rectangle are handed to
 * the subclass's decodePixels. A single bit position tracks the current row and column across
 * calls. readInto first consumes bytes lying above the clip, then completes a pixel split across
 * the previous chunk, then passes the remainder to decodeRows, which decodes runs and uses
 * advanceToRow to jump over pixels outside the clip. Pixels passed over are reported through
 * onRowStart and onRowChunk so stateful subclasses stay in step, and data left when the output
 * fills must be drained with readElements before the next readInto.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Point;
import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer;
import com.belvovio.viewer.internal.drawing3.internal.streams.DataSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public abstract class PaddedRasterStream implements DataSource {

    private final int bitsPerPixel;
    private final int width;
    private final int height;
    /**
     * Bits per stored row, rounded up to a whole byte. Width 5 at 12 bits per pixel gives 60 bits,
     * a stride of 64, and 4 padding bits in rowPadBits.
     */
    private final long rowStrideBits;
    private final long rowPadBits;
    private final Rectangle clipRegion = new Rectangle();
    /**
     * Sum of the count arguments given to readInto, which are input bytes; getCount returns it.
     */
    private int pixelsWritten;
    /**
     * Bit offset of the next pixel within the whole raster: row times rowStrideBits plus column
     * times bitsPerPixel.
     */
    private long bitPosition;
    /**
     * pixelStride and sourceOffset are set through seekTo and setOffset; decodeRows scales each
     * byte advance by their difference.
     */
    private int pixelStride;
    private long sourceOffset;
    /**
     * Held-over input. pendingOffset is its start byte, pendingState the start bit within that
     * byte, and pendingBits the bits still available.
     */
    private ByteBuffer pendingSource;
    private int pendingBytes;
    private int pendingOffset;
    private int pendingState;
    private long pendingBits;
    /**
     * Counts bytes, not bits, still to be consumed before the clip's top row; each skipped byte
     * moves bitPosition by 8.
     */
    private int skipBits;
    /**
     * Bit position where the next clipped pixel starts, computed by advanceToRow; decoding resumes
     * once bitPosition reaches it.
     */
    private long resumePosition;

    protected PaddedRasterStream(int bitsPerPixel, int width, int height, Rectangle clipRegion) {
        this.width = width;
        this.height = height;
        long bitsPerRow = (long)this.width * (long)bitsPerPixel;
        this.rowPadBits = (8L - bitsPerRow % 8L) % 8L;
        this.rowStrideBits = (bitsPerRow + 7L) / 8L * 8L;
        this.bitsPerPixel = bitsPerPixel;
        clipRegion.copyTo(this.clipRegion);
        // A clip top of 2 with a 64-bit stride means 16 bytes are skipped before any pixel is
        // decoded.
        this.skipBits = (int)((long)this.clipRegion.getTop() * this.rowStrideBits / 8L);
    }

    @Override
    public final Point getType() {
        int y = (int)(this.bitPosition / this.rowStrideBits);
        int x = (int)(this.bitPosition % this.rowStrideBits / (long)this.bitsPerPixel);
        return new Point(x, y);
    }

    @Override
    public final int getCount() {
        return this.pixelsWritten;
    }

    protected final int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    @Override
    public final boolean isClosed() {
        return this.pendingSource != null;
    }

    @Override
    public final int getIndex() {
        return this.pixelStride;
    }

    @Override
    public final void seekTo(int seekTo) {
        this.pixelStride = seekTo;
    }

    @Override
    public final long getOffset() {
        return this.sourceOffset;
    }

    @Override
    public final void setOffset(long offset) {
        this.sourceOffset = offset;
    }

    @Override
    public final void readElements(Object colors, int count, int[] colorIndex) {
        // Drains a buffer kept by flushPending when the output filled up. count serves as the
        // output end, and the stored offset and length give the input range.
        if (this.pendingSource != null && this.pendingBits >= (long)this.bitsPerPixel) {
            this.decodeRows(colors, count, colorIndex, this.pendingSource, this.pendingOffset, this.pendingBytes);
        }
    }

    @Override
    public final void copyRange(int startX, int destY) {
        this.bitPosition = (long)destY * this.rowStrideBits + (long)startX * (long)this.bitsPerPixel;
        this.skipBits = 0;
    }

    @Override
    public final void skip(int offset) {
        this.bitPosition = (long)offset * this.rowStrideBits;
        // Restarts at the first pixel of row offset. skipBits becomes the bytes between that row
        // and the clip top; it is zero or negative once offset reaches the top, so readInto then
        // skips nothing.
        this.skipBits = (int)(((long)this.clipRegion.getTop() - (long)offset) * this.rowStrideBits / 8L);
    }

    @Override
    public final void readInto(ByteBuffer colors, int count, Object output, int offset, int[] outputOffset) {
        if (output == null) {
            throw new ArgumentNullException("colors");
        } else if (offset - outputOffset[0] <= 0) {
            throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
        } else if (count < 0) {
            throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
        } else {
            int startIndex = 0;
            // Bytes above the clip are only counted off. With 16 to skip and a 10-byte chunk, all
            // 10 are passed over and 6 remain to skip on the next call.
            if (this.skipBits > 0) {
                int n = MathHelper.Min(count, this.skipBits);
                startIndex += n;
                this.bitPosition += (long)n * 8L;
                this.skipBits -= n;
            } else if (this.pendingSource != null) {
                // A full pixel still pending means readElements has not drained the earlier chunk,
                // and this call refuses to go on.
                if (this.pendingBits >= (long)this.bitsPerPixel) {
                    throw new ImagingException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                }

                // Bytes needed to finish the split pixel: at 24 bits per pixel with 8 bits held,
                // this is 2 bytes.
                long pendingBytes = ((long)this.bitsPerPixel - this.pendingBits + 7L) / 8L;
                long filledBytes = MathHelper.Min((long)count - (long)startIndex, pendingBytes);
                long totalBytes = (long)this.pendingBytes + filledBytes;
                byte[] bytes = new byte[(int)totalBytes];

                int x;
                int y;
                int pixelPosition;
                for(pixelPosition = 0; pixelPosition < this.pendingBytes; ++pixelPosition) {
                    bytes[pixelPosition] = this.pendingSource.getByte(pixelPosition);
                }

                while((long)pixelPosition < totalBytes) {
                    bytes[pixelPosition] = colors.getByte(startIndex++);
                    ++this.pendingBytes;
                    ++pixelPosition;
                }

                this.pendingSource = new ByteArray(bytes);
                this.pendingBits += filledBytes * 8L;
                // Only when the pixel is complete; otherwise the joined bytes stay pending for a
                // later chunk.
                if (filledBytes == pendingBytes) {
                    y = (int)(this.bitPosition / this.rowStrideBits);
                    x = (int)(this.bitPosition % this.rowStrideBits / (long)this.bitsPerPixel);
                    pixelPosition = (int)(this.pendingBits / (long)this.bitsPerPixel);
                    int availablePixels = 0;
                    if (this.clipRegion.isEmpty()) {
                        availablePixels = MathHelper.Min(this.width - x, pixelPosition);
                    } else {
                        availablePixels = MathHelper.Min(this.clipRegion.getRight() - x, pixelPosition);
                    }

                    if (x == 0) {
                        this.onRowStart();
                    }

                    int toSkip;
                    // Left of the clip, the pixel is only fed to onRowChunk, so subclass state
                    // advances without any output.
                    if (x < this.clipRegion.getLeft()) {
                        toSkip = MathHelper.Min(this.clipRegion.getLeft() - x, availablePixels);
                        this.onRowChunk(new ByteArray(bytes), this.pendingOffset, this.pendingState, toSkip);
                        this.bitPosition += (long)toSkip * (long)this.bitsPerPixel;
                    } else {
                        toSkip = MathHelper.Min(availablePixels, offset - outputOffset[0]);
                        this.decodePixels(output, outputOffset, new ByteArray(bytes), this.pendingOffset, this.pendingState, toSkip);
                        // Finishing the row jumps to the next row's start, which passes over the
                        // row padding.
                        if (x + toSkip == this.width) {
                            ++y;
                            this.bitPosition = (long)y * this.rowStrideBits;
                        } else {
                            this.bitPosition += (long)toSkip * (long)this.bitsPerPixel;
                        }
                    }

                    // When the completed pixel ends mid-byte, that byte also starts the next
                    // pixel, so the main pass reads it again.
                    if (this.bitPosition % 8L > 0L) {
                        --startIndex;
                    }

                    this.pendingSource = null;
                    this.pendingOffset = 0;
                    this.pendingBytes = 0;
                    this.pendingState = 0;
                    this.pendingBits = 0L;
                }
            }

            if (startIndex < count) {
                this.decodeRows(output, offset, outputOffset, colors, startIndex, count);
            }

            this.pixelsWritten += count;
        }
    }

    @Override
    public final void readBytes(byte[] buffer, int count, Object output, int offset, int[] outputOffset) {
        this.readInto(new ByteArray(buffer), count, output, offset, outputOffset);
    }

    protected void onRowStart() {
    }

    protected void onRowChunk(ByteBuffer colors, int startColorIndex, int localIndex, int colorsCount) {
    }

    protected abstract void decodePixels(Object colors, int[] colorIndex, ByteBuffer data, int srcIndex, int bitOffset, int count);

    /**
     * Decodes input bytes index..count-1 from bitPosition onward, writing up to the output end
     * offset. It does nothing once bitPosition is past the last row or column.
     */
    private void decodeRows(Object output, int offset, int[] outputOffset, ByteBuffer colors, int index, int count) {
        int startRow = (int)(this.bitPosition / this.rowStrideBits);
        int startColumn = (int)(this.bitPosition % this.rowStrideBits / (long)this.bitsPerPixel);
        if (startRow < this.height && startColumn < this.width) {
            int startBitIndex = (int)(this.bitPosition % 8L);
            long availableBits = ((long)count - (long)index) * 8L - (long)startBitIndex;

            // Stops when less than one pixel remains or the output is full; either way,
            // flushPending records the rest.
            while(availableBits >= (long)this.bitsPerPixel && outputOffset[0] < offset) {
                int maxPixels = 0;
                if (this.clipRegion.isEmpty()) {
                    maxPixels = MathHelper.Min(this.width - startColumn, (int)(availableBits / (long)this.bitsPerPixel));
                } else {
                    // With a clip, advanceToRow first moves past pixels outside it. maxPixels
                    // stays 0 for this round unless it landed exactly on the resume point.
                    int[] currentIndex = new int[] {index};
                    int[] columnPos = new int[] {startColumn};
                    int[] rowPos = new int[] {startRow};
                    this.advanceToRow(colors, currentIndex, availableBits, columnPos, rowPos);
                    index = currentIndex[0];
                    startColumn = columnPos[0];
                    startRow = rowPos[0];
                    if (this.bitPosition == this.resumePosition) {
                        startBitIndex = (int)(this.bitPosition % 8L);
                        maxPixels = this.computeRemaining(index, count, startBitIndex, startColumn);
                    }
                }

                maxPixels = MathHelper.Min(maxPixels, offset - outputOffset[0]);
                if (maxPixels > 0) {
                    if (startColumn == 0) {
                        this.onRowStart();
                    }

                    this.decodePixels(output, outputOffset, colors, index, startBitIndex, maxPixels);
                    // The input moves by the bytes the run covered, including the start bit,
                    // scaled by getIndex() minus getOffset(); with both left at zero, index does
                    // not move.
                    index += (int)(((long)maxPixels * (long)this.bitsPerPixel + (long)startBitIndex) / 8L) * (this.pixelStride - (int)this.sourceOffset);
                    startColumn += maxPixels;
                    this.bitPosition += (long)maxPixels * (long)this.bitsPerPixel;
                    if (startColumn == this.width) {
                        startColumn = 0;
                        ++startRow;
                        // Rows are padded to a whole byte.
                        if (this.rowPadBits > 0L) {
                            // Padding ends the row mid-byte, so moving to the next byte starts the
                            // next row. Width 5 at 12 bits ends a row at byte 7 bit 4, and this
                            // step makes it byte 8.
                            ++index;
                            this.bitPosition += this.rowPadBits;
                        }
                    }
                }

                startBitIndex = (int)(this.bitPosition % 8L);
                availableBits = ((long)count - (long)index) * 8L - (long)startBitIndex;
            }

            this.flushPending(colors, index, count, startBitIndex, availableBits, startColumn, startRow);
        }
    }

    /**
     * Moves bitPosition toward the next pixel inside the clip, limited by the input bits
     * available, and updates index, column and row in their one-element arrays for the caller.
     * When the current pixel is already inside the clip, it only records that pixel as
     * resumePosition.
     */
    private void advanceToRow(ByteBuffer colors, int[] index, long availableBits, int[] columnPos, int[] rowPos) {
        if (this.clipRegion.contains(columnPos[0], rowPos[0])) {
            this.resumePosition = this.bitPosition;
        } else {
            // A new target is chosen only after the previous one was reached. The targets are: the
            // clip's top-left when above the clip; the raster end when at or below the bottom, or
            // right of the clip on its last row; the clip's left edge on this row when left of it;
            // otherwise the clip's left edge on the next row.
            if (this.bitPosition >= this.resumePosition) {
                if (rowPos[0] < this.clipRegion.getTop()) {
                    this.resumePosition = (long)this.clipRegion.getTop() * this.rowStrideBits + (long)this.clipRegion.getLeft() * (long)this.bitsPerPixel;
                } else if (rowPos[0] >= this.clipRegion.getBottom()) {
                    this.resumePosition = (long)this.height * this.rowStrideBits;
                } else if (columnPos[0] < this.clipRegion.getLeft()) {
                    this.resumePosition = (long)rowPos[0] * this.rowStrideBits + (long)this.clipRegion.getLeft() * (long)this.bitsPerPixel;
                } else if (rowPos[0] + 1 == this.clipRegion.getBottom()) {
                    this.resumePosition = (long)this.height * this.rowStrideBits;
                } else {
                    this.resumePosition = (long)(rowPos[0] + 1) * this.rowStrideBits + (long)this.clipRegion.getLeft() * (long)this.bitsPerPixel;
                }
            }

            // The jump uses whole rows first, then the rest of the current row, then whole pixels,
            // each capped at resumePosition. With 24-bit pixels, a 96-bit stride, clip left 2 and
            // 96 bits available from column 0, it stops at bit 48, column 2, six bytes on.
            long newBitPosition = MathHelper.Min(this.bitPosition + availableBits / this.rowStrideBits * this.rowStrideBits, this.resumePosition);
            availableBits -= newBitPosition - this.bitPosition;
            if (newBitPosition % this.rowStrideBits + availableBits >= this.rowStrideBits) {
                long newNewBitPosition = MathHelper.Min(newBitPosition + (this.rowStrideBits - newBitPosition % this.rowStrideBits), this.resumePosition);
                availableBits -= newNewBitPosition - newBitPosition;
                newBitPosition = newNewBitPosition;
            }

            newBitPosition = MathHelper.Min(newBitPosition + availableBits / (long)this.bitsPerPixel * (long)this.bitsPerPixel, this.resumePosition);
            int newRow = (int)(newBitPosition / this.rowStrideBits);
            int newColumn = (int)(newBitPosition % this.rowStrideBits / (long)this.bitsPerPixel);
            int byteOffsetDiff = (int)(newBitPosition / 8L - this.bitPosition / 8L);
            index[0] += byteOffsetDiff;
            // When landing inside a clipped row past column 0, the skipped pixels of that row are
            // reported so subclass state matches the landing column. If a row was crossed,
            // reporting starts from that row's first byte.
            if (newRow >= this.clipRegion.getTop() && newRow < this.clipRegion.getBottom() && newColumn < this.clipRegion.getRight() && newColumn > 0) {
                if (rowPos[0] < newRow) {
                    int byteOffset = (int)((newBitPosition - (long)newRow * this.rowStrideBits) / 8L);
                    this.onRowStart();
                    this.onRowChunk(colors, index[0] - byteOffset, 0, newColumn);
                } else {
                    if (columnPos[0] == 0) {
                        this.onRowStart();
                    }

                    this.onRowChunk(colors, index[0] - byteOffsetDiff, (int)(this.bitPosition % 8L), newColumn - columnPos[0]);
                }
            }

            columnPos[0] = newColumn;
            rowPos[0] = newRow;
            this.bitPosition = newBitPosition;
        }
    }

    /**
     * Whole pixels left in the input, capped by the columns up to the clip's right edge.
     */
    private int computeRemaining(long index, long count, long startBitIndex, int startColumn) {
        return MathHelper.Min((int)(((count - index) * 8L - startBitIndex) / (long)this.bitsPerPixel), this.clipRegion.getRight() - startColumn);
    }

    private void flushPending(ByteBuffer colors, int index, int count, int startBitIndex, long availableBits, int startColumn, int startRow) {
        if (count == index) {
            this.pendingSource = null;
            this.pendingBytes = 0;
            this.pendingOffset = 0;
            this.pendingState = 0;
            this.pendingBits = 0L;
        } else if (availableBits < (long)this.bitsPerPixel) {
            // A partial pixel above, below or right of the clip is dropped. Its bits are counted,
            // and skipBits is set to the bytes left in the row.
            if (!this.clipRegion.isEmpty() && !this.clipRegion.contains(startColumn, startRow) && (startRow < this.clipRegion.getTop() || startRow >= this.clipRegion.getBottom() || startColumn >= this.clipRegion.getRight())) {
                this.bitPosition += availableBits;
                this.skipBits = (int)((this.rowStrideBits - this.bitPosition % this.rowStrideBits) / 8L);
                this.pendingSource = null;
                this.pendingBytes = 0;
                this.pendingOffset = 0;
                this.pendingState = 0;
                this.pendingBits = 0L;
            } else {
                // Keep a copy of the incomplete pixel's bytes until the next chunk arrives.
                this.pendingBytes = (int)((long)count - (long)index);
                this.pendingSource = new ByteArray(new byte[this.pendingBytes]);

                for(int i = 0; i < this.pendingBytes; ++i) {
                    this.pendingSource.setElement(i, colors.getByte(index++));
                }

                this.pendingOffset = 0;
                this.pendingState = startBitIndex;
                this.pendingBits = availableBits;
            }
        } else {
            // Whole pixels remain because the output filled. The caller's buffer itself is kept,
            // not copied, and readElements resumes from index.
            this.pendingBytes = count;
            this.pendingSource = colors;
            this.pendingOffset = index;
            this.pendingState = startBitIndex;
            this.pendingBits = availableBits;
        }

    }
}
