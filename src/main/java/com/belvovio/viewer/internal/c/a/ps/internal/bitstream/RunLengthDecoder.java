/*
 * Receives runs through RunSink callbacks and writes one int per pixel into the caller's runs
 * array, the value being limits[phase], clipped to the bounds given at construction. Rows skipped
 * on the way to a target row get fillValue, with right - left as the row stride and no padding.
 * history keeps the current row's run lengths per turn so fillRuns can replay a row already under
 * way when writing starts.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class RunLengthDecoder extends AlternatingCursor implements RunSink {
    private final int top;
    private final int left;
    private final int right;
    private final int width;
    private int row;
    private int column;
    private int targetRow;
    private int[] runs;
    private Rectangle scratch;
    private int runIndex;
    private int fillValue;

    public RunLengthDecoder(Rectangle bounds, int historySize, int initialRow, boolean texts) {
        super(historySize, texts);
        scratch = new Rectangle();
        width = historySize;
        top = bounds.getTop();
        left = bounds.getLeft();
        right = bounds.getRight();
        row = initialRow;
        // fillValue starts as limits[0] and returns to it after a row skip that lands on a row
        // start.
        fillValue = limits[0];
    }

    @Override
    public boolean atRunStart() {
        return column == 0;
    }

    @Override
    public boolean isRowComplete() {
        return column >= width;
    }

    @Override
    public boolean hasMoreRuns() {
        return runIndex < runs.length;
    }

    @Override
    public int getRow() {
        return row;
    }

    public void fillRuns(int[] runs, Rectangle bounds) {
        this.runs = runs;
        bounds.copyTo(scratch);
        runIndex = 0;
        advanceToTarget();
        // Replays the current row from history when the decoder is already past the output's left
        // edge on its top row; limits alternate from index 0 per slot, and it stops when remaining
        // runs out or the summed lengths reach column.
        if (row == bounds.getTop() && column > bounds.getLeft()) {
            int clipLeft = bounds.getLeft();
            int limitIndex = 0;
            int runStart = 0;
            int remaining = MathUtils.min(this.runs.length - runIndex, bounds.getRight() - clipLeft);
            int covered = 0;

            for (int slot = 0; slot < history.length; ++slot) {
                int runLength = history[slot];
                int runEnd = runStart + runLength;
                if (runLength > 0 && runEnd > clipLeft) {
                    int emitted = MathUtils.min(runEnd - clipLeft, remaining);
                    int color = limits[limitIndex];

                    for (int i = 0; i < emitted; ++i) {
                        this.runs[runIndex++] = color;
                    }

                    remaining -= emitted;
                    if (remaining <= 0) {
                        return;
                    }

                    clipLeft = runEnd;
                }

                limitIndex = advancePhase(limitIndex);
                runStart = runEnd;
                covered += runLength;
                if (covered == column) {
                    return;
                }
            }
        }

    }

    @Override
    public void nextRow() {
        ++row;
        column = 0;
        phase = 0;
        history = new int[history.length];
        turns = 0;
    }

    @Override
    public void beginRun(int targetRow, int fillValue) {
        history[turns] += width - column;
        this.fillValue = fillValue;
        this.targetRow = targetRow;
        advanceToTarget();
    }

    @Override
    public void advanceRun(int runLength) {
        // Only the part of the run inside the row width is recorded in history.
        history[turns] += MathUtils.min(runLength, width - column);
        if (runLength > 0) {
            if (row >= top) {
                // E.g. column 5, runLength 10, left 8, right 12: min(15, 12) - max(5, 8) = 4
                // values written.
                int span = MathUtils.min(runLength + column, right) - MathUtils.max(column, left);
                int count = MathUtils.min(runs.length - runIndex, span);
                if (count > 0) {
                    int color = limits[phase];
                    int end = runIndex + count;

                    while (runIndex < end) {
                        runs[runIndex] = color;
                        ++runIndex;
                    }
                }
            }

            column += runLength;
        }

    }

    private void advanceToTarget() {
        if (row < targetRow) {
            int runOffset = scratch.getTop();
            // E.g. scratch top 10, targetRow 12, stride 100, runIndex 30: 170 fill values, then
            // row 12 at the left edge, which the next step turns into a completed row 11 so
            // nextRow moves onto 12.
            int gap = MathUtils.min((targetRow - runOffset) * (right - left) - runIndex, runs.length - runIndex);

            for (int i = 0; i < gap; ++i) {
                runs[runIndex++] = fillValue;
            }

            row = runIndex / (right - left) + runOffset;
            column = runIndex % (right - left) + scratch.getLeft();
            if (column == scratch.getLeft() && targetRow == row) {
                --row;
                column = width;
                fillValue = limits[0];
            }

        }
    }
}
