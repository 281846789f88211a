/*
 * Turns run lengths of a bilevel row into colored pixels clipped to a crop rectangle, writing them
 * one after another into an output array. advanceRun records each run in the inherited runs array
 * and emits the part inside the crop columns in the current color. setTarget and fillToTarget fill
 * whole rows up to a target row with one color. decodeRow installs a new output array, resumes any
 * pending fill, then replays the recorded runs of the current row; nextRow clears the per-row
 * state.
 */
package com.belvovio.viewer.internal.ccitt.decode;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class CcittRowDecoder extends BilevelState
{
    /**
     * Taken from the crop's top, left and right: rows numbered before top produce no pixels, and
     * only columns from left up to right are written.
     */
    private final int minWidth;
    private final int minStep;
    private final int maxStep;
    private final int lineLength;
    private int currentRow;
    private int pos;
    private int targetRow;
    private int[] output;
    private Rectangle2 cursor = new Rectangle2();
    private int outIndex;
    private int fillColor;

    public CcittRowDecoder(Rectangle2 cropRect, int pageWidth, int page, boolean whiteIsZero)
    {
        super(pageWidth, whiteIsZero);
        lineLength = pageWidth;
        minWidth = cropRect.getTop();
        minStep = cropRect.getLeft();
        maxStep = cropRect.getRight();
        currentRow = page;
        fillColor = colors[0];
    }

    public boolean isRunStart()
    {
        return pos == 0;
    }

    public boolean isLineEnd()
    {
        return pos >= lineLength;
    }

    public boolean hasMore()
    {
        return outIndex < output.length;
    }

    public int getCurrentRow()
    {
        return currentRow;
    }

    public void decodeRow(int[] output, Rectangle2 cropRect)
    {
        this.output = output;
        cropRect.copyTo(cursor);
        outIndex = 0;
        fillToTarget();

        // Replay happens only when the current row is the crop's top row and has already been
        // decoded past the crop's left edge.
        if (currentRow != cropRect.getTop() || pos <= cropRect.getLeft())
            return;

        int limit = cropRect.getLeft();
        int prevPos = 0;
        int total = 0;
        int idx = 0;
        int avail = MathUtils.min(output.length - outIndex, cropRect.getRight() - limit);

        // Example: runs [3, 5] with pos 8, crop left 2 and right 10 emit 1 pixel of the first
        // color and 5 of the second, then stop once the running total reaches pos.
        for (int runIdx = 0; runIdx < runs.length; runIdx++)
        {
            int runLength = runs[runIdx];
            int pos = prevPos + runLength;
            if (runLength > 0 && pos > limit)
            {

                int count = MathUtils.min(pos - limit, avail);
                int color = colors[idx];
                for (int i = 0; i < count; i++)
                {
                    this.output[outIndex++] = color;
                }

                avail -= count;
                if (avail <= 0) return;
                limit = pos;
            }

            idx++;
            if (idx == 1 + 1)
            {
                idx = 0;
            }

            prevPos = pos;
            total += runLength;
            if (total == this.pos) return;
        }
    }

    public void nextRow()
    {
        currentRow++;
        pos = 0;
        colorIndex = 0;
        runs = new int[runs.length];
        changeCount = 0;
    }

    public void setTarget(int position, int color)
    {
        // The rest of the current line is added to the open run, so the row counts as complete
        // before the fill.
        runs[changeCount] += lineLength - pos;
        fillColor = color;
        targetRow = position;
        fillToTarget();
    }

    public void advanceRun(int runLength)
    {
        runs[changeCount] += MathUtils.min(runLength, lineLength - pos);

        if (runLength > 0)
        {
            if (currentRow >= minWidth)
            {
                // Overlap of the run with the crop columns: pos 4, run 10, left 6 and right 12
                // give min(14, 12) - max(4, 6) = 6 pixels.
                int count = MathUtils.min(runLength + pos, maxStep) - MathUtils.max(pos, minStep);
                count = MathUtils.min(output.length - outIndex, count);

                if (count > 0)
                {
                    int color = colors[colorIndex];
                    int end = outIndex + count;
                    while (outIndex < end)
                    {
                        output[outIndex] = color;
                        outIndex++;
                    }
                }
            }

            // colorIndex and changeCount stay unchanged here; advance() moves both on to the next
            // run.
            pos += runLength;
        }
    }

    private void fillToTarget()
    {
        if (currentRow >= targetRow) return;

        int top = cursor.getTop();
        int width = maxStep - minStep;
        // The output is treated as rows of crop width starting at the cursor's top. The fill stops
        // at the start of targetRow or when the output is full.
        int count = MathUtils.min(width * (targetRow - top) - outIndex, output.length - outIndex);
        for (int i = 0; i < count; i++)
        {
            output[outIndex++] = fillColor;
        }

        currentRow = outIndex / width + top;
        pos = outIndex % width + cursor.getLeft();

        // Landing exactly at the start of targetRow steps back to the end of the previous row. For
        // example, width 10, top 5, target 8 and room for 30 pixels end at row 7 with pos at
        // lineLength.
        if (pos == cursor.getLeft() && targetRow == currentRow)
        {
            currentRow--;
            pos = lineLength;
            fillColor = colors[0];
        }
    }
}
