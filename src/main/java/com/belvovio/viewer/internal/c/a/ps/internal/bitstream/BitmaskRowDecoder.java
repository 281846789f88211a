/*
 * Receives runs through RunSink callbacks and writes them as one bit per pixel into a packed array
 * for an output rectangle, with each row padded to whole bytes. The phase picks the bit, 0 or 1,
 * and invert flips it; runs are clipped to the left, right and top of the bounds given at
 * construction. Rows skipped on the way to a target row are filled with fillColor, and history
 * keeps the current row's run lengths per turn so decodeToBits can replay a row that was already
 * under way.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.Allocator;

public class BitmaskRowDecoder extends AlternatingCursor implements RunSink {
    private final int top;
    private final int left;
    private final int right;
    private final int width;
    private final boolean invert;
    private int row;
    private int column;
    private int fillColor;
    private byte[] bits;
    private final Rectangle scratch;
    private int bitIndex;
    private int bitCount;
    private int targetRow;

    public BitmaskRowDecoder(Rectangle bounds, int width, int row, boolean invert) {
        super(width, invert);
        this.scratch = new Rectangle();
        this.width = width;
        this.top = bounds.getTop();
        this.left = bounds.getLeft();
        this.right = bounds.getRight();
        this.row = row;
        this.invert = invert;
        this.fillColor = 0;
    }

    @Override
    public final boolean atRunStart() {
        return this.column == 0;
    }

    @Override
    public final boolean isRowComplete() {
        return this.column >= this.width;
    }

    @Override
    public final int getRow() {
        return this.row;
    }

    @Override
    public final boolean hasMoreRuns() {
        return this.bitIndex < this.bitCount;
    }

    public final byte[] decodeToBits(Rectangle output) {
        // Each output row takes ceil(width / 8) bytes; bitCount is the index just past the last
        // pixel, e.g. width 10 and height 3 give 2 bytes per row and 2*8*2 + 10 = 42.
        int arrayLength = (output.getWidth() + 7) / 8;
        this.bits = (byte[]) Allocator.select(2).allocate(Byte.TYPE, (long) arrayLength * (long) output.getHeight());
        this.bitCount = arrayLength * 8 * (output.getHeight() - 1) + output.getWidth();
        output.copyTo(this.scratch);
        this.bitIndex = 0;
        this.advanceToTarget();
        // If the decoder already stands inside the output's top row, the runs kept in history are
        // replayed from the output's left edge. E.g. history {3, 4}, left 2, column 7, with room
        // left: one bit of phase 0, then four of phase 1, and the sum 7 reaches column.
        if (this.row == output.getTop() && this.column > output.getLeft()) {
            int clipLeft = output.getLeft();
            int limitIndex = 0;
            int runStart = 0;
            int remaining = MathUtils.min(this.bitCount - this.bitIndex, output.getRight() - clipLeft);
            int accumulator = 0;

            for (int slot = 0; slot < this.history.length; ++slot) {
                int runLength = this.history[slot];
                int runEnd = runStart + runLength;
                if (runLength > 0 && runEnd > clipLeft) {
                    int emitted = MathUtils.min(runEnd - clipLeft, remaining);

                    for (int i = 0; i < emitted; ++i) {
                        this.writeBit(limitIndex);
                        this.advanceBit();
                    }

                    remaining -= emitted;
                    if (remaining <= 0) {
                        break;
                    }

                    clipLeft = runEnd;
                }

                limitIndex = this.advancePhase(limitIndex);
                runStart = runEnd;
                accumulator += runLength;
                if (accumulator == this.column) {
                    break;
                }
            }
        }

        return this.bits;
    }

    @Override
    public final void nextRow() {
        ++this.row;
        this.column = 0;
        this.phase = 0;
        this.history = new int[this.history.length];
        this.turns = 0;
    }

    @Override
    public final void beginRun(int targetRow, int fillValue) {
        // The rest of the current row is counted into the current turn before filling toward
        // targetRow; fillColor becomes 0 only when fillValue equals limits[0].
        this.history[this.turns] += this.width - this.column;
        this.fillColor = fillValue == this.limits[0] ? 0 : 1;
        this.targetRow = targetRow;
        this.advanceToTarget();
    }

    @Override
    public final void advanceRun(int runLength) {
        this.history[this.turns] += MathUtils.min(runLength, this.width - this.column);
        if (runLength > 0) {
            if (this.row >= this.top) {
                // span is the overlap of [column, column + runLength) with [left, right); column
                // advances even when nothing is written, and phase and turns are left to
                // advance().
                int span = MathUtils.min(runLength + this.column, this.right) - MathUtils.max(this.column, this.left);
                int count = MathUtils.min(this.bitCount - this.bitIndex, span);
                if (count > 0) {
                    int end = this.bitIndex + count;

                    while (this.bitIndex < end) {
                        this.writeBit(this.phase);
                        this.advanceBit();
                    }
                }
            }

            this.column += runLength;
        }

    }

    private void advanceToTarget() {
        if (this.row < this.targetRow) {
            int runOffset = this.scratch.getTop();
            int rowStride = this.bits.length / this.scratch.getHeight() * 8;
            int Y = MathUtils.min((this.targetRow - runOffset) * rowStride, this.bitCount);

            while (this.bitIndex < Y) {
                this.writeBit(this.fillColor);
                this.advanceBit();
            }

            this.row = this.bitIndex / rowStride + runOffset;
            this.column = this.bitIndex % rowStride + this.scratch.getLeft();
            // Landing exactly at the left edge of targetRow backs up one row with column at width,
            // so isRowComplete holds and the next nextRow lands on targetRow.
            if (this.column == this.scratch.getLeft() && this.targetRow == this.row) {
                --this.row;
                this.column = this.width;
                this.fillColor = 0;
            }

        }
    }

    // Moves to the next bit, skipping the padding at the end of each byte-aligned row.
    private void advanceBit() {
        ++this.bitIndex;
        // rowStride is bytes per row times 8; with width 10 and stride 16, stepping to index 10
        // jumps to 16.
        int rowStride = this.bits.length / this.scratch.getHeight() * 8;
        if (this.bitIndex % rowStride >= this.scratch.getWidth()) {
            this.bitIndex = (this.bitIndex / rowStride + 1) * rowStride;
        }

    }

    private void writeBit(int fillColor) {
        int bitFlag = this.invert ? (fillColor == 0 ? 1 : 0) : (fillColor > 0 ? 1 : 0);
        // Bits fill each byte from its lowest bit, e.g. index 11 touches bit 3 of byte 1.
        int byteIndex = this.bitIndex / 8;
        int shift = this.bitIndex % 8;
        if (bitFlag != 0) {
            this.bits[byteIndex] = (byte) (this.bits[byteIndex] | (byte) (1 << shift));
        } else {
            this.bits[byteIndex] = (byte) (this.bits[byteIndex] & (byte) (~(1 << shift)));
        }

    }
}
