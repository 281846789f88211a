/*
 * Turns decoded run lengths into per-pixel color indices for a rectangular window of the image.
 * The decoder calls advance for each run, then advanceRun, and resetRow at each line end. Only
 * columns inside the window, on rows from its top onward, are written to the output array that
 * fillRuns hands in. setLimit and fillPending cover a span of rows with a single fill value, and
 * fillRuns first finishes any such span, then replays the part of the current row already decoded.
 */
package com.belvovio.viewer.internal.codec.bits;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.IntRect;

public class RunLengthCursor extends ColorRunState
{
    private final int firstRow;
    private final int firstColumn;
    private final int lastColumn;
    private final int width;

    private int row;
    private int column;

    private int limitRow;
    private int[] output;
    private IntRect startPosition = new IntRect();
    private int outPos;
    private int fillValue;

    public RunLengthCursor(IntRect window, int lineWidth, int startRow, boolean whiteFirst)
    {
        super(lineWidth, whiteFirst);
        width = lineWidth;
        firstRow = window.getTop();
        firstColumn = window.getLeft();
        lastColumn = window.getRight();

        row = startRow;
        fillValue = colors[0];
    }

    public final boolean isAtRowStart()
    {
        return column == 0;
    }

    public final boolean isLineFull()
    {
        return column >= width;
    }

    public final boolean hasOutputLeft()
    {
        return outPos < output.length;
    }

    public final int getRow()
    {
        return row;
    }

    public final void fillRuns(int[] targetBuffer, IntRect startCoords)
    {
        output = targetBuffer;
		startCoords.copyTo(startPosition);
        outPos = 0;

        fillPending();

        // only a row already decoded past the start column is replayed from its runs
        if (row != startCoords.getTop() || column <= startCoords.getLeft())
        {
            return;
        }

        int startCol = startCoords.getLeft();
        int runIdx = 0;
        int rStart = 0;
        // Pixels still wanted, limited both by output room and by the width from the start column
        // to the right edge.
        int remain = MathUtils.minInt(output.length - outPos, startCoords.getRight() - startCol);
        int posEnd = 0;

        for (int i = 0; i < runs.length; i++)
        {
            int len = runs[i];
            int rEnd = rStart + len;

            // Example: with runs 5 and 3 and start column 6, the first run (ending at 5) is
            // skipped and 2 pixels of colors[1] are copied from the second, which ends at 8.
            if (len > 0 && rEnd > startCol)
            {
                int ncopy = MathUtils.minInt(rEnd - startCol, remain);
                int color = colors[runIdx];
                for (int k = 0; k < ncopy; k++)
                {
                    output[outPos++] = color;
                }
                remain -= ncopy;
                if (remain <= 0)
                {
                    return;
                }
                startCol = rEnd;
            }
            runIdx++;
            if (runIdx == 2)
            {
                runIdx = 0;
            }
            rStart = rEnd;
            posEnd += len;
            if (posEnd == column)
            {
                return;
            }
        }
    }

    public final void resetRow()
    {
        row++;
        column = 0;
        colorIndex = 0;
        // A new array is made rather than clearing the old one, so a reference taken from getRuns
        // keeps the finished row.
        runs = new int[runs.length];
        runCount = 0;
    }

    public final void setLimit(int newLimit, int colorCode)
    {
        // The current run absorbs the rest of the line before the fill takes over.
        runs[runCount] += width - column;

        fillValue = colorCode;
        limitRow = newLimit;

        fillPending();
    }

    public final void advance(int skip)
    {
        // The run length is clamped to the line end, while column advances by the full skip.
        // Example: column 10, skip 20 and window columns 15 to 25 give start 15, end 25, and 10
        // pixels written.
        runs[runCount] += MathUtils.minInt(skip, width - column);

        if (skip > 0)
        {
            if (row >= firstRow)
            {
                int endPos = MathUtils.minInt(skip + column, lastColumn);
                int startPos = MathUtils.maxInt(column, firstColumn);
                int len = MathUtils.minInt((output.length - outPos), (endPos - startPos));
                if (len > 0)
                {
                    int color = colors[colorIndex];
                    int threshold = outPos + len;
                    while (outPos < threshold)
                    {
                        output[outPos] = color;
                        outPos++;
                    }
                }
            }
            column += skip;
        }
    }

    // fills the rows up to the limit row with the pending fill value
    private void fillPending()
    {
        if (row < limitRow)
        {
            int baseRow = startPosition.getTop();
            // Window pixels from the start row up to the limit row, less those already written.
            int remainingArea = (limitRow - baseRow) * (lastColumn - firstColumn) - outPos;
            int batch = MathUtils.minInt(remainingArea, output.length - outPos);

            for (int k = 0; k < batch; k++)
            {
                output[outPos++] = fillValue;
            }

            row = (outPos / (lastColumn - firstColumn)) + baseRow;
            column = (outPos % (lastColumn - firstColumn)) + startPosition.getLeft();

            // Example: window width 100, start row 5, limit 8 and 300 pixels written give row 8 at
            // the left edge; the cursor steps back to a full row 7, so the next resetRow lands on
            // row 8, and the fill value returns to the first color.
            if (column == startPosition.getLeft() && limitRow == row)
            {
                row--;
                column = width;
                fillValue = colors[0];
            }
        }
    }
}
