/*
 * Turns run lengths of bilevel rows into int pixel colors, writing only the pixels inside a target
 * rectangle to a caller's buffer. index holds the current row, run the column reached in it, and
 * position the next free buffer slot. start must set the buffer before addRun, finishRow or
 * hasSpace use it; finishRow pads a row and can fill whole rows up to a limit, and nextRow moves
 * to the next row.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitstream;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class RunDecoder extends DecodeState
{
    private final int width;
    private final int top;
    private final int left;
    private final int right;
    private int index;
    private int run;
    private int limit;

    private int[] buffer;
    private IntRectangle cursor = new IntRectangle();
    private int position;
    private int fillColor;

    public RunDecoder(final IntRectangle intRectangle, final int width, final int row, final boolean normalOrder) {
        super(width, normalOrder);
        this.width = width;
        this.top = intRectangle.getTop();
        this.left = intRectangle.getLeft();
        this.right = intRectangle.getRight();
        this.index = row;
        this.fillColor = this.colors[0];
    }

    public final boolean isAtRowStart() {
        return this.run == 0;
    }

    public final boolean isRowComplete() {
        return this.run >= this.width;
    }

    public final boolean hasSpace() {
        return this.position < this.buffer.length;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void start(final int[] buffer, final IntRectangle intRectangle) {
        this.buffer = buffer;
        intRectangle.copyTo(this.cursor);
        this.position = 0;
        this.fillPending();

        if (this.index != intRectangle.getTop() || this.run <= intRectangle.getLeft()) {
            return;
        }
        // Replays the runs already decoded in this row from the left edge of the area.
        int runStart = 0;
        int from = intRectangle.getLeft();
        int remaining = MathHelper.min(this.buffer.length - this.position, intRectangle.getRight() - from);
        int color = 0;
        int total = 0;
        // Runs alternate from color slot 0; with runs {3, 5}, run 8, left 2 and right 10, run 0
        // adds one pixel of colors[0], run 1 adds five of colors[1], and the loop stops once total
        // reaches 8.
        for (int r = 0; r < this.runs.length; ++r) {
          final int runEnd = runStart + this.runs[r];
          if (this.runs[r] > 0 && runEnd > from) {
            final int min = MathHelper.min(runEnd - from, remaining);
            final int value = this.colors[color];
            for (int k = 0; k < min; ++k) {
              this.buffer[this.position++] = value;
            }
            if ((remaining -= min) <= 0) {
              return;
            }
            from = runEnd;
          }
          if (++color == 2) {
            color = 0;
          }
          runStart = runEnd;
          total += this.runs[r];
          if (total == this.run) {
            break;
          }
        }
    }

    public final void nextRow() {
        ++this.index;
        this.run = 0;
        this.colorIndex = 0;
        // A zeroed array is needed because addRun and finishRow add to the slots with +=.
        this.runs = new int[this.runs.length];
        this.runIndex = 0;
    }

    public final void finishRow(final int limit, final int color) {
        final int[] runs = this.runs;
        final int runIndex = this.runIndex;
        runs[runIndex] += this.width - this.run;
        this.fillColor = color;
        this.limit = limit;
        this.fillPending();
    }

    public final void addRun(final int length) {
        // The stored length is clamped to the pixels left in the row, while run below advances by
        // the full length.
        this.runs[this.runIndex] += MathHelper.min(length, this.width - this.run);

        if (length > 0) {
            if (this.index >= this.top) {
                // Overlap of the run with columns left to right: run 5, length 10, left 8, right
                // 12 gives min(15, 12) - max(5, 8) = 4; a run ending before left writes nothing.
                int count = MathHelper.min(length + this.run, this.right) - MathHelper.max(this.run, this.left);
                count = MathHelper.min(this.buffer.length - this.position, count);
                if (count > 0) {
                    final int color = this.colors[this.colorIndex];
                    for (final int end = this.position + count; this.position < end; ++this.position) {
                        this.buffer[this.position] = color;
                    }
                }
            }
            this.run += length;
        }
    }
    
    /**
     * Writes fillColor for each pixel from the cursor's top row up to row limit that the buffer
     * has not yet received, then recomputes index and run from position.
     */
    private void fillPending() {
        if (this.index >= this.limit) {
            return;
        }
        final int cursorTop = this.cursor.getTop();
        final int rows = this.limit - cursorTop;
        final int wanted = rows * (this.right - this.left) - this.position;
        final int available = this.buffer.length - this.position;
        final int min = MathHelper.min(wanted, available);
        for (int i = 0; i < min; ++i) {
            this.buffer[this.position++] = this.fillColor;
        }
        // With area width 4, cursor top 0, left 0 and limit 2, eight pixels give index 2 and run
        // 0, which the check below turns into row 1 complete.
        this.index = this.position / (this.right - this.left) + cursorTop;
        this.run = this.position % (this.right - this.left) + this.cursor.getLeft();
        if (this.run == this.cursor.getLeft() && this.limit == this.index) {
            --this.index;
            this.run = this.width;
            this.fillColor = this.colors[0];
        }
    }
}
