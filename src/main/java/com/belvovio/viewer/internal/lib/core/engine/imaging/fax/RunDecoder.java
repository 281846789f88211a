/*
 * Turns bilevel runs into ARGB pixels clipped to a rectangle, while recording each row's run
 * lengths. decode takes the output array and the bounds. skip adds a run in the current color and
 * run slot, which RunCounter.advance moves on. nextRow starts a new row, and setTarget fills whole
 * rows with one color up to a target row. row and column track the position on the page, and
 * pixelIndex tracks the next output slot.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.fax;

import com.belvovio.viewer.internal.lib.core.engine.imaging.common.Bounds;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class RunDecoder extends RunCounter {
    private final int top;
    private final int left;
    private final int right;
    private final int width;
    private int row;

    private int column;
    private int targetRow;
    private int[] pixels;
    private Bounds bounds = new Bounds();
    private int pixelIndex;
    private int fillColor;

    public RunDecoder(Bounds bounds, int runCount, int startingRow, boolean swapColors) {
        super(runCount, swapColors);
        width = runCount;
        top = bounds.getTop();
        left = bounds.getLeft();
        right = bounds.getRight();
        row = startingRow;
        fillColor = colors[0];
    }

    public boolean isAtStart() {
        return column == 0;
    }

    public boolean isAtEnd() {
        return column >= width;
    }

    public boolean hasRoom() {
        return pixelIndex < pixels.length;
    }

    public int getRow() {
        return row;
    }

    public void decode(int[] rowPixels, Bounds bounds) {
        pixels = rowPixels;
        bounds.copyTo(this.bounds);
        pixelIndex = 0;
        advanceRows();
        // Replay the runs of the current row that lie right of the bounds' left edge.
        if (row == bounds.getTop() && column > bounds.getLeft()) {
            // Example: runs 5 and 3, left 4, column 8 give one pixel of colors[0] and then three
            // of colors[1], and the loop stops once the summed runs reach column. A zero-length
            // run only flips the color.
            int x = bounds.getLeft(), colorIdx = 0, runStart = 0;
            int remaining = MathOps.min(pixels.length - pixelIndex, bounds.getRight() - x);
            int runLen = 0;
            for (int i = 0; i < runs.length; i++) {
                int run = runs[i];
                int runEnd = runStart + run;
                if (run > 0 && runEnd > x) {
                    int fillCount = MathOps.min(runEnd - x, remaining);
                    int runColor = colors[colorIdx];
                    int fillEnd = 0;
                    while (fillEnd < fillCount) {
                        pixels[pixelIndex++] = runColor;
                        fillEnd++;
                    }
                    remaining -= fillCount;
                    if (remaining <= 0) {
                        return;
                    }
                    x = runEnd;
                }
                colorIdx++;
                if (colorIdx == 2) {
                    colorIdx = 0;
                }
                runStart = runEnd;
                runLen += run;
                if (runLen == column) {
                    return;
                }
            }
        }
    }

    public void nextRow() {
        row++;
        column = 0;
        colorIndex = 0;
        // Allocates a new array, so the array that getRuns returned for the finished row keeps its
        // lengths.
        runs = new int[runs.length];
        total = 0;
    }

    public void setTarget(int targetRow, int color) {
        // Pads the current run out to the row end before the jump.
        runs[total] += width - column;
        fillColor = color;
        this.targetRow = targetRow;
        advanceRows();
    }

    public void skip(int count) {
        // Clamps the recorded run to the row: with width 100, column 90 and count 20 the run gains
        // 10.
        runs[total] += MathOps.min(count, width - column);
        if (count > 0) {
            // Rows above top write nothing but still move the column.
            if (row >= top) {
                // Example: column 10, count 20, left 15, right 25 give min(30, 25) - max(10, 15) =
                // 10 visible pixels, which the free space in pixels may cap further.
                int visible = MathOps.min(count + column, right) - MathOps.max(column, left);
                int fillCount = MathOps.min(pixels.length - pixelIndex, visible);
                if (fillCount > 0) {
                    int color = colors[this.colorIndex];
                    int limit = pixelIndex + fillCount;
                    while (pixelIndex < limit) {
                        pixels[pixelIndex] = color;
                        pixelIndex++;
                    }
                }
            }
            column += count;
        }
    }

    // Fills whole rows with the pending color until the target row is reached.
    private void advanceRows() {
        if (row < targetRow) {
            int boundsTop = bounds.getTop();
            // Output rows are right - left wide, so this counts the slots up to the start of
            // targetRow, capped by the free space. right must exceed left, because the same width
            // divides below.
            int fillCount = MathOps.min((targetRow - boundsTop) * (right - left) - pixelIndex, pixels.length - pixelIndex);
            int filled = 0;
            while (filled < fillCount) {
                pixels[pixelIndex++] = fillColor;
                filled++;
            }
            row = pixelIndex / (right - left) + boundsTop;
            column = pixelIndex % (right - left) + bounds.getLeft();
            // Example: top 0, rows 10 wide, targetRow 3. pixelIndex reaches 30, giving row 3 at
            // the left edge, so the position is set to the end of row 2 and the next nextRow lands
            // on the target.
            if (column == bounds.getLeft() && targetRow == row) {
                row--;
                column = width;
                fillColor = colors[0];
            }
        }
    }
}
