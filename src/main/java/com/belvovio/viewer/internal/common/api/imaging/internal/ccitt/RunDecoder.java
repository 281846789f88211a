/*
 * Turns decoded runs into ARGB pixels for a rectangular region. A buffer is supplied with loadRow,
 * and each run is reported with advance while the inherited RunState.advance() switches color.
 * startRow ends a line and floods later pixels with one color up to a row limit; nextRow resets
 * the per-row state. Pixels are written only for rows from runMin on, for columns between runMax
 * and runStep, and only while the buffer has room.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.ccitt;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RunDecoder extends RunState {
    private final int runMin;
    private final int runMax;
    private final int runStep;
    private final int width;
    private int index;
    private int offset;
    private int limit;
    /**
     * Set by loadRow. hasMore, advance and fillBuffer all read it, so loadRow must come first.
     */
    private int[] buffer;
    private Rectangle2 position = new Rectangle2();
    private int bufferPos;
    private int fillValue;

    /**
     * runMin takes the region's top, runMax its left and runStep its right. width is the full row
     * length and also goes to RunState as the run array size.
     */
    public RunDecoder(Rectangle2 position, int runLimit, int runIndex, boolean blackIsMin) {
        super(runLimit, blackIsMin);
        this.width = runLimit;
        this.runMin = position.getTop();
        this.runMax = position.getLeft();
        this.runStep = position.getRight();
        this.index = runIndex;
        this.fillValue = colors[0];
    }

    public boolean isRunStart() {
        return offset == 0;
    }

    public boolean isLineComplete() {
        return offset >= width;
    }

    public boolean hasMore() {
        return bufferPos < buffer.length;
    }

    public int getIndex() {
        return index;
    }

    public void loadRow(int[] outputBuffer, Rectangle2 outputPosition) {
        buffer = outputBuffer;
        outputPosition.copyTo(position);
        bufferPos = 0;
        fillBuffer();

        // Runs are replayed only when the decoder sits on the region's top row past its left edge;
        // otherwise fillBuffer's output is all that is written.
        if (index != outputPosition.getTop() || offset <= outputPosition.getLeft())
            return;

        int pos = outputPosition.getLeft();

        // Replay the runs decoded so far that lie beyond the requested start column
        int colorIdx = 0;
        // With runs 3 and 5, offset 8, left 4 and right 10, the first run ends at 3, before column
        // 4, and is skipped. The second ends at 8, so 4 pixels of colors[1] are written, then
        // rowOffset reaches 8 and the replay stops.
        int rowOffset = 0;
        int rowPos = 0;
        int remaining = MathUtils.minInt(buffer.length - bufferPos, outputPosition.getRight() - pos);
        for (int color : runs) {
            int nextPos = rowPos + color;
            if (color > 0 && nextPos > pos) {
                int length = MathUtils.minInt(nextPos - pos, remaining);
                int col = colors[colorIdx];
                for (int p = 0; p < length; ++p) {
                    buffer[bufferPos++] = col;
                }

                remaining -= length;
                if (remaining <= 0)
                    return;

                pos = nextPos;
            }

            // The color flips after every run, zero-length runs included.
            ++colorIdx;
            if (colorIdx == 2) {
                colorIdx = 0;
            }

            rowPos = nextPos;
            rowOffset += color;
            if (rowOffset == offset)
                return;
        }
    }

    /**
     * Allocates a fresh runs array rather than clearing it, so an array obtained from getRuns
     * before the call still holds the finished row.
     */
    public void nextRow() {
        index++;
        offset = 0;
        colorIndex = 0;
        runs = new int[runs.length];
        changes = 0;
    }

    /**
     * Credits the rest of the line to the current run, then fills pixels with color up to rowLimit
     * rows.
     */
    public void startRow(int rowLimit, int color) {
        runs[changes] += width - offset;
        fillValue = color;
        limit = rowLimit;
        fillBuffer();
    }

    /**
     * runs[changes] grows by at most the remaining width, but offset grows by the full length, so
     * an overlong run still makes isLineComplete true.
     */
    public void advance(int length) {
        runs[changes] += MathUtils.minInt(length, width - offset);
        if (length > 0) {
            if (index >= runMin) {
                // Clips the run to the region's columns. With offset 5, length 10, runMax 8 and
                // runStep 12, the end is 12, the start 8, and 4 pixels are written.
                int endPos = MathUtils.minInt(length + offset, runStep);
                int startPos = MathUtils.maxInt(offset, runMax);
                int span = endPos - startPos;
                int count = MathUtils.minInt(buffer.length - bufferPos, span);
                if (count > 0) {
                    int col = colors[colorIndex];
                    int max = bufferPos + count;
                    while (bufferPos < max) {
                        buffer[bufferPos] = col;
                        ++bufferPos;
                    }
                }
            }

            offset += length;
        }
    }

    /**
     * Fills up to limit rows counted from the top set by loadRow, then derives index and offset
     * from bufferPos. runStep - runMax must not be zero.
     */
    private void fillBuffer() {
        if (index >= limit)
            return;

        int top = position.getTop();
        // With top 0, runMax 0, runStep 100, limit 3 and an empty 1000-slot buffer, 300 pixels are
        // written.
        int count = MathUtils.minInt((limit - top) * (runStep - runMax) - bufferPos, buffer.length - bufferPos);
        for (int i = 0; i < count; ++i) {
            buffer[bufferPos++] = fillValue;
        }

        index = bufferPos / (runStep - runMax) + top;
        offset = bufferPos % (runStep - runMax) + position.getLeft();
        // Stopping exactly at the start of row limit means the last row is full: index steps back
        // to it, offset becomes width, and the fill returns to colors[0]. In the example, index 3
        // with offset 0 becomes index 2 with offset width.
        if (offset == position.getLeft() && limit == index) {
            --index;
            offset = width;
            fillValue = colors[0];
        }
    }
}
