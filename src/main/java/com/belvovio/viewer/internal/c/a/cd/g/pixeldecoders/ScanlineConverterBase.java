/*
 * Walks a packed, row-padded raster stream one chunk at a time and hands runs of pixels to a
 * subclass's decodeRows, keeping only what lies inside the clip rectangle when one is set. The
 * position is an absolute bit offset, bitPos, and each row takes rowBits bits, rounded up to whole
 * bytes. readInto first discards the bytes above the clip, then completes any partial pixel left
 * over from the last chunk, then calls fillSpan. fillSpan jumps over clipped areas through
 * updateBoundary and ends in flushPending, which keeps the unread tail. If the output fills before
 * a chunk is used up, fill must drain it before the next readInto, or readInto throws.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.external.common.imaging.errors.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public abstract class ScanlineConverterBase implements RowWriter {
    private final int bitsPerPixel;
    private final int width;
    private final int height;
    /**
     * Row length in bits rounded up to a whole byte. For example, width 3 at 4 bits per pixel
     * needs 12 bits and is stored as 16.
     */
    private final long rowBits;
    /**
     * Padding bits at the end of each row: 4 in that example, and 0 whenever width times
     * bitsPerPixel is a multiple of 8.
     */
    private final long rowPadBits;
    /**
     * Bytes carried between calls. This is either a copied partial pixel or, when the output ran
     * out, the caller's source buffer itself. Any non-null value makes hasMore return true.
     */
    private ByteBuffer2 pending;
    private int pendingLength;
    private int pendingOffset;
    private int pendingPhase;
    /**
     * Unread bits in pending, counted from pendingOffset. A value of at least bitsPerPixel means
     * whole pixels are waiting for fill.
     */
    private long pendingBits;
    /**
     * Counts bytes, not bits, that are still to be discarded before decoding. It starts as the
     * bytes of all rows above the clip top.
     */
    private int skipBits;
    /**
     * Bit position of the next pixel inside the clip as computed by updateBoundary. It equals
     * bitPos while the walk stands inside the clip.
     */
    private long lastBoundary;
    private Rectangle2 clipBounds;
    /**
     * Running total of the endOffset values passed to readInto, returned by getOffset.
     */
    private int pixelCount;
    private long bitPos;
    /**
     * Set by seek and returned by getCount. Together with mark it forms the factor by which
     * fillSpan multiplies each byte advance.
     */
    private int tag;
    private long mark;

    public ScanlineConverterBase(int bitsPerPixel, int width, int height, Rectangle2 clip) {
        this.clipBounds = new Rectangle2();
        this.width = width;
        this.height = height;
        long lineBits = (long) this.width * bitsPerPixel;
        this.rowPadBits = (8L - lineBits % 8L) % 8L;
        this.rowBits = (lineBits + 7L) / 8L * 8L;
        this.bitsPerPixel = bitsPerPixel;
        clip.copyTo(this.clipBounds);
        // Example: clip top 2 with rowBits 16 gives 2 * 16 / 8 = 4 leading bytes to discard.
        this.skipBits = (int)(this.clipBounds.getTop() * this.rowBits / 8L);
    }

    @Override
    public final int getOffset() {
        return this.pixelCount;
    }

    protected final int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    @Override
    public final boolean hasMore() {
        // This is also true when pending holds only a partial pixel, a state in which fill does
        // nothing.
        return this.pending != null;
    }

    @Override
    public int getCount() {
        return this.tag;
    }

    @Override
    public void seek(int tag) {
        this.tag = tag;
    }

    public final long getMark() {
        return this.mark;
    }

    @Override
    public final void seekLong(long mark) {
        this.mark = mark;
    }

    @Override
    public final void fill(Object target, int limit, int[] pos) {
        // Only whole pixels can be drained. A held partial pixel waits for the next readInto to
        // complete it.
        if (this.pending != null && this.pendingBits >= this.bitsPerPixel) {
            this.fillSpan(target, limit, pos, this.pending, this.pendingOffset, this.pendingLength);
        }
    }

    @Override
    public final void setRange(int column, int row) {
        // Absolute bit offset of the pixel at (column, row). Clearing skipBits makes decoding
        // start exactly there.
        this.bitPos = (long)row * this.rowBits + (long)column * this.bitsPerPixel;
        this.skipBits = 0;
    }

    @Override
    public final void skip(int row) {
        this.bitPos = (long)row * this.rowBits;
        // Bytes between this row and the clip top. The value is zero or negative when row is at or
        // below the top, and readInto then skips nothing.
        this.skipBits = (int)(((long)this.clipBounds.getTop() - row) * this.rowBits / 8L);
    }

    @Override
    public void readInto(ByteBuffer2 source, int endOffset, Object target, int limit, int[] pos) {
        if (target == null) {
            throw new ArgumentNullException2("colors");
        }
        if (limit - pos[0] <= 0) {
            throw new ArgumentOutOfRangeException2("colors", "Cannot fill colors. Check the incoming array.");
        }
        if (endOffset < 0) {
            throw new ArgumentOutOfRangeException2("endOffset", "Expected positive integer.");
        }
        // endOffset serves as the number of usable bytes in source, and reading always starts at
        // byte 0.
        int offset = 0;
        if (this.skipBits > 0) {
            // At most one chunk is discarded per call. For example, 4 bytes to skip with a 3-byte
            // chunk discards 3 now and the last 1 on the next call.
            int take = MathOps.min(endOffset, this.skipBits);
            offset += take;
            this.bitPos += (long)(take * 8);
            this.skipBits -= take;
        } else if (this.pending != null) {
            if (this.pendingBits >= this.bitsPerPixel) {
                // Whole pixels still pending mean the previous chunk was never drained with fill,
                // and this order is enforced by throwing.
                throw new DataLengthException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            }
            // Complete the partially buffered pixel with bytes from the new source.
            long neededBytes = (this.bitsPerPixel - this.pendingBits + 7L) / 8L;
            // Missing bits rounded up to bytes: at 24 bpp with 8 bits pending, 2 bytes are needed.
            // A shorter chunk only extends pending, and nothing is decoded.
            long take = MathOps.min((long)endOffset - offset, neededBytes);
            long total = (long)this.pendingLength + take;
            byte[] bytes = new byte[(int)total];
            int i;
            for (i = 0; i < this.pendingLength; ++i) {
                bytes[i] = this.pending.get(i);
            }
            while (i < total) {
                bytes[i] = source.get(offset++);
                ++this.pendingLength;
                ++i;
            }
            this.pending = new ByteArray(bytes);
            this.pendingBits += take * 8L;
            // The pixel is complete. It is either passed to skipPixels when it lies left of the
            // clip, or decoded as far as the output has room.
            if (take == neededBytes) {
                int row = (int)(this.bitPos / this.rowBits);
                int column = (int)(this.bitPos % this.rowBits / this.bitsPerPixel);
                int pixels = (int)(this.pendingBits / this.bitsPerPixel);
                int span;
                if (this.clipBounds.isEmpty()) {
                    span = MathOps.min(this.width - column, pixels);
                } else {
                    span = MathOps.min(this.clipBounds.getRight() - column, pixels);
                }
                if (column == 0) {
                    this.resetState();
                }
                if (column < this.clipBounds.getLeft()) {
                    int visible = MathOps.min(this.clipBounds.getLeft() - column, span);
                    this.skipPixels(new ByteArray(bytes), this.pendingOffset, this.pendingPhase, visible);
                    this.bitPos += (long)visible * this.bitsPerPixel;
                } else {
                    int written = MathOps.min(span, limit - pos[0]);
                    this.decodeRows(target, pos, new ByteArray(bytes), this.pendingOffset, this.pendingPhase, written);
                    // Finishing the last column moves bitPos to the start of the next row, which
                    // passes over the row's padding bits.
                    if (column + written == this.width) {
                        ++row;
                        this.bitPos = row * this.rowBits;
                    } else {
                        this.bitPos += (long)written * this.bitsPerPixel;
                    }
                }
                // A pixel that ends mid-byte shares that byte with the next pixel, so offset steps
                // back one and fillSpan rereads the byte.
                if (this.bitPos % 8L > 0L) {
                    --offset;
                }
                this.pending = null;
                this.pendingOffset = 0;
                this.pendingLength = 0;
                this.pendingPhase = 0;
                this.pendingBits = 0L;
            }
        }
        if (offset < endOffset) {
            this.fillSpan(target, limit, pos, source, offset, endOffset);
        }
        // The full chunk length is added, however much of it was decoded.
        this.pixelCount += endOffset;
    }

    @Override
    public final void readBytesInto(byte[] bytes, int endOffset, Object target, int limit, int[] pos) {
        this.readInto(new ByteArray(bytes), endOffset, target, limit, pos);
    }

    protected void resetState() {
    }

    protected void skipPixels(ByteBuffer2 source, int offset, int phase, int count) {
    }

    protected abstract void decodeRows(Object target, int[] pos, ByteBuffer2 source, int offset, int phase, int count);

    /**
     * Decodes as many pixels as fit from source between offset and length, limited by the output's
     * room and by the clip, then gives the remainder to flushPending. Nothing happens once bitPos
     * lies past the last row or column.
     */
    private void fillSpan(Object target, int limit, int[] pos, ByteBuffer2 source, int offset, int length) {
        int row = (int)(this.bitPos / this.rowBits);
        int column = (int)(this.bitPos % this.rowBits / this.bitsPerPixel);
        if (row < this.height && column < this.width) {
            int bitInByte = (int)(this.bitPos % 8L);
            // The bits already used in the current byte are excluded. For example, 2 bytes left at
            // bitInByte 4 leave 12 bits, which is one pixel at 8 bpp.
            long bits = ((long)length - offset) * 8L - (long)bitInByte;
            while (bits >= this.bitsPerPixel && pos[0] < limit) {
                int count = 0;
                if (this.clipBounds.isEmpty()) {
                    count = MathOps.min(this.width - column, (int)(bits / (long)this.bitsPerPixel));
                } else {
                    int[] offsetHolder = new int[]{offset};
                    int[] columnHolder = new int[]{column};
                    int[] rowHolder = new int[]{row};
                    this.updateBoundary(source, offsetHolder, bits, columnHolder, rowHolder);
                    offset = offsetHolder[0];
                    column = columnHolder[0];
                    row = rowHolder[0];
                    // After updateBoundary, only a position equal to lastBoundary lies inside the
                    // clip. Otherwise count stays 0, and the loop only recomputes the bits left
                    // after the jump.
                    if (this.bitPos == this.lastBoundary) {
                        bitInByte = (int)(this.bitPos % 8L);
                        count = this.countPixels(offset, length, bitInByte, column);
                    }
                }
                int take = MathOps.min(count, limit - pos[0]);
                if (take > 0) {
                    // The decoder state is cleared at the first pixel of each row, for example the
                    // running sums of a differencing decoder.
                    if (column == 0) {
                        this.resetState();
                    }
                    this.decodeRows(target, pos, source, offset, bitInByte, take);
                    // The advance is the whole bytes covered by the decoded pixels plus the
                    // starting phase. For example, 3 pixels at 4 bpp from phase 0 give 12/8 = 1
                    // byte, which is then multiplied by getCount() - getMark().
                    offset += (int)(((long)take * (long)this.bitsPerPixel + (long)bitInByte) / 8L) * (this.getCount() - (int)this.getMark());
                    column += take;
                    this.bitPos += (long)take * (long)this.bitsPerPixel;
                    if (column == this.width) {
                        column = 0;
                        ++row;
                        // At a padded row end, offset still points at the byte holding the last
                        // pixel and the pad bits. Stepping past that byte and adding rowPadBits
                        // realigns bitPos, for example 12 + 4 = 16.
                        if (this.rowPadBits > 0L) {
                            ++offset;
                            this.bitPos += this.rowPadBits;
                        }
                    }
                }
                bits = ((long)length - offset) * 8L - (long)(bitInByte = (int)(this.bitPos % 8L));
            }
            this.flushPending(source, offset, length, bitInByte, bits, column, row);
        }
    }

    // Moves the bit position forward to the next point inside the clip rectangle,
    // feeding skipped pixels of the visible rows to skipPixels.
    private void updateBoundary(ByteBuffer2 source, int[] offsetHolder, long bits, int[] columnHolder, int[] rowHolder) {
        if (this.clipBounds.contains(columnHolder[0], rowHolder[0])) {
            this.lastBoundary = this.bitPos;
        } else {
            // A new target is chosen only after the old one has been reached. The targets are: the
            // clip's top-left when above it, the image end when below it or after the last visible
            // row, this row's clip left when in its left margin, and otherwise the next row's clip
            // left.
            if (this.bitPos >= this.lastBoundary) {
                if (rowHolder[0] < this.clipBounds.getTop()) {
                    this.lastBoundary = this.clipBounds.getTop() * this.rowBits + this.clipBounds.getLeft() * this.bitsPerPixel;
                } else if (rowHolder[0] >= this.clipBounds.getBottom()) {
                    this.lastBoundary = (long)this.height * this.rowBits;
                } else if (columnHolder[0] < this.clipBounds.getLeft()) {
                    this.lastBoundary = rowHolder[0] * this.rowBits + this.clipBounds.getLeft() * this.bitsPerPixel;
                } else if (rowHolder[0] + 1 == this.clipBounds.getBottom()) {
                    this.lastBoundary = (long)this.height * this.rowBits;
                } else {
                    this.lastBoundary = (rowHolder[0] + 1) * this.rowBits + this.clipBounds.getLeft() * this.bitsPerPixel;
                }
            }
            // Whole rows of available bits are jumped first, never past the target. With rowBits
            // 16 and 40 bits available, 32 bits are jumped and 8 remain.
            long boundary = MathOps.min(this.bitPos + bits / this.rowBits * this.rowBits, this.lastBoundary);
            long rest = bits - (boundary - this.bitPos);
            // If the leftover bits would cross the row end, the walk moves to the next row's
            // start, capped at the target, and only the bits beyond that point are kept.
            if (boundary % this.rowBits + rest >= this.rowBits) {
                long wrapped = MathOps.min(boundary + (this.rowBits - boundary % this.rowBits), this.lastBoundary);
                rest -= wrapped - boundary;
                boundary = wrapped;
            }
            // The final position is aligned to a pixel and capped at the target. A short chunk
            // therefore stops partway, and the walk continues on the next call.
            long newBit = MathOps.min(boundary + rest / (long)this.bitsPerPixel * (long)this.bitsPerPixel, this.lastBoundary);
            int row = (int)(newBit / this.rowBits);
            int column = (int)(newBit % this.rowBits / this.bitsPerPixel);
            int byteDelta = (int)(newBit / 8L - this.bitPos / 8L);
            offsetHolder[0] += byteDelta;
            // Landing inside a visible row past column 0 means earlier pixels were passed over.
            // Those pixels of the landing row are still fed to skipPixels so that row-dependent
            // decoder state stays correct.
            if (row >= this.clipBounds.getTop() && row < this.clipBounds.getBottom() && column < this.clipBounds.getRight() && column > 0) {
                if (rowHolder[0] < row) {
                    // On a new row the skipped span begins at that row's first byte, after a state
                    // reset.
                    int rowByte = (int)((newBit - row * this.rowBits) / 8L);
                    this.resetState();
                    this.skipPixels(source, offsetHolder[0] - rowByte, 0, column);
                } else {
                    if (columnHolder[0] == 0) {
                        this.resetState();
                    }
                    this.skipPixels(source, offsetHolder[0] - byteDelta, (int)(this.bitPos % 8L), column - columnHolder[0]);
                }
            }
            columnHolder[0] = column;
            rowHolder[0] = row;
            this.bitPos = newBit;
        }
    }

    private int countPixels(long startByte, long endByte, long bitInByte, int column) {
        // Whole pixels in the byte range after the phase, capped at the clip's right edge. For
        // example, 3 bytes from phase 0 at 8 bpp with 2 columns left to the edge give 2.
        return MathOps.min((int)(((endByte - startByte) * 8L - bitInByte) / this.bitsPerPixel), this.clipBounds.getRight() - column);
    }

    // Keeps the unconsumed tail of the source for the next call.
    private void flushPending(ByteBuffer2 pending, int offset, int length, int phase, long bits, int x, int y) {
        // The chunk was fully consumed, so nothing is carried over.
        if (length == offset) {
            this.pending = null;
            this.pendingLength = 0;
            this.pendingOffset = 0;
            this.pendingPhase = 0;
            this.pendingBits = 0L;
        } else if (bits < this.bitsPerPixel) {
            // A partial pixel at a position that may still be shown is copied out, so pending no
            // longer depends on source. pendingOffset 0 then indexes the copy.
            if (this.clipBounds.isEmpty() || this.clipBounds.contains(x, y) || y >= this.clipBounds.getTop() && y < this.clipBounds.getBottom() && x < this.clipBounds.getRight()) {
                this.pendingLength = (int)((long)length - offset);
                this.pending = new ByteArray(new byte[this.pendingLength]);
                for (int i = 0; i < this.pendingLength; ++i) {
                    this.pending.set(i, pending.get(offset++));
                }
                this.pendingOffset = 0;
                this.pendingPhase = phase;
                this.pendingBits = bits;
            } else {
                // A partial pixel outside the visible area is dropped. bitPos moves past it, and
                // skipBits is set to the bytes left in that row so that readInto discards them
                // next time.
                this.bitPos += bits;
                this.skipBits = (int)((this.rowBits - this.bitPos % this.rowBits) / 8L);
                this.pending = null;
                this.pendingLength = 0;
                this.pendingOffset = 0;
                this.pendingPhase = 0;
                this.pendingBits = 0L;
            }
        } else if (bits >= this.bitsPerPixel) {
            // The output ran out while whole pixels remained. The source buffer object itself is
            // kept with its offset, so its contents must stay unchanged until fill has drained it.
            this.pendingLength = length;
            this.pending = pending;
            this.pendingOffset = offset;
            this.pendingPhase = phase;
            this.pendingBits = bits;
        }
    }
}
