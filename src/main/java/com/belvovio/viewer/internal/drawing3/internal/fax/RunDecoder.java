package com.belvovio.viewer.internal.drawing3.internal.fax;

import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Decoder for subsequent runs of color.
 */
public class RunDecoder extends ColorRuns {
    private final int minRun;
    private final int maxRun;
    private final int maxLength;
    private final int width;
    private int row;
    private int offset;
    private int limit;
    private int[] buffer;
    private Rectangle2 scratch = new Rectangle2();
    private int pos;
    private int value;

    /**
     * @param dest          the rectangle in decoded layer
     * @param width         the number of decoded columns
     * @param row           the current row number
     * @param whiteIsZero   whether white color is 0 or 1
     */
    public RunDecoder(Rectangle2 dest, int width, int row, boolean whiteIsZero) {
        super(width, whiteIsZero);

        this.width = width;
        // Rows above dest top consume runs but write nothing. Columns are clipped to dest left
        // (inclusive) through right (exclusive).
        this.minRun = dest.getTop();
        this.maxRun = dest.getLeft();
        this.maxLength = dest.getRight();
        this.row = row;
        this.value = colors[0];
    }

    /**
     * @return whether no pixels of the current row have been decoded yet
     */
    public boolean atStart() {
        return offset == 0;
    }

    public boolean reachedLimit() {
        return offset >= width;
    }

    /**
     * @return whether the decoding buffer is not yet full
     */
    public boolean hasMore() {
        return pos < buffer.length;
    }

    public int getRow() {
        return this.row;
    }

    /**
     * Starts the decoding of runs into given buffer.
     */
    public void decode(int[] buffer, Rectangle2 rect) {
        this.buffer = buffer;
        rect.copyTo(this.scratch);

        pos = 0;
        fill();
        // On the rectangle's top row, pixels up to offset were decoded before this buffer was set.
        // They are replayed here from the stored runs.
        if ((row == rect.getTop()) && (offset > rect.getLeft())) {
            int x = rect.getLeft();
            int colorIndex = 0;
            int prevOffset = 0;
            int remaining = MathHelper.Min(buffer.length - pos, rect.getRight() - x);
            int totalOffset = 0;

            for (int i = 0; i < runs.length; i++) {
                int current = runs[i];
                int newOffset = prevOffset + current;
                // Zero-length runs only switch the colour; only the part of a run right of x is
                // written.
                if ((current > 0) && (newOffset > x)) {
                    int count = MathHelper.Min(newOffset - x, remaining);
                    int pattern = colors[colorIndex];
                    for (int j = 0; j < count; j++) {
                        buffer[pos++] = pattern;
                    }
                    remaining -= count;
                    if (remaining <= 0) {
                        return;
                    }
                    x = newOffset;
                }
                colorIndex += 1;
                if (colorIndex == 2) {
                    colorIndex = 0;
                }
                prevOffset = newOffset;
                totalOffset += current;
                // Stops once the replayed runs add up to everything decoded so far in this row.
                if (totalOffset == offset) {
                    return;
                }
            }
        }
    }

    /**
     * Starts the next row, while clearing the run list.
     */
    public void nextRow() {
        this.row += 1;
        this.offset = 0;
        this.colorIndex = 0;
        // This is a new array, not a cleared one, so arrays returned earlier by getRuns keep the
        // previous row.
        this.runs = new int[runs.length];
        this.runCount = 0;
    }

    /**
     * Completes the current run and fills the buffer up to the given row.
     *
     * @param nbline            the row up to which the buffer is filled
     * @param startDepartureY   the value the buffer is filled with
     */
    public void update(int nbline, int startDepartureY) {
        // Pads the current run to the row end so the row's runs add up to width. For example,
        // width 100 at offset 60 adds 40.
        this.runs[runCount] += (width - offset);
        this.value = startDepartureY;
        this.limit = nbline;
        fill();
    }

    /**
     * Adds a run of the current color and writes its visible part to the buffer.
     */
    public void advance(int size) {
        // The stored run is cut at the row end, but offset still moves by the full size.
        runs[runCount] += MathHelper.Min(size, width - offset);
        if (size > 0) {
            if (row >= minRun) {
                // This is the overlap of [offset, offset + size) with [maxRun, maxLength). Offset
                // 5, size 10 and a range of 8 to 12 give 4; no overlap gives zero or less, so
                // nothing is written.
                int fillWidth = MathHelper.Min(offset + size, maxLength) - MathHelper.Max(offset, maxRun);
                int fill = MathHelper.Min(buffer.length - pos, fillWidth);
                if (fill > 0) {
                    int pattern = colors[colorIndex];
                    int end = pos + fill;
                    while (pos < end) {
                        buffer[pos] = pattern;
                        pos++;
                    }
                }
            }
            offset += size;
        }
    }

    /**
     * Fills the buffer with the fill value until the limit row is reached.
     */
    private void fill() {
        // limit starts at 0, so this does nothing until update sets it.
        if (row < limit) {
            int minRow = scratch.getTop();
            // Fills up to the start of row limit, counted from the rectangle top. With top 0,
            // limit 2, 10 columns and pos 3 this gives 17, capped by the free space.
            int fillCount = MathHelper.Min((limit - minRow) * (maxLength - maxRun) - pos, buffer.length - pos);
            for (int i = 0; i < fillCount; i++) {
                buffer[pos++] = value;
            }
            row = pos / (maxLength - maxRun) + minRow;
            offset = pos % (maxLength - maxRun) + scratch.getLeft();
            // When the fill ends exactly at the start of row limit, this steps back to the end of
            // the previous row so the next nextRow lands on limit. The fill value returns to
            // colors[0].
            if ((offset == scratch.getLeft()) && (limit == row)) {
                row -= 1;
                offset = width;
                value = colors[0];
            }
        }
    }
}
