/*
 * Moves a window of a fixed number of rows down an area one row at a time. For each column it
 * passes two pixels to ColorDeltas.accumulateDifference: the pixel on the window's top row and the
 * pixel just below its bottom row. The results go into a shared deltas array that holds four slots
 * per column. accumulateCounts then adds one column's four slots minus another column's into a
 * running total.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.IntBuffer;

public class RowWindowIterator extends ColorDeltas {
    private final Rectangle2 bounds = new Rectangle2();
    private int currentRow;
    /**
     * The caller's array, stored as given, with four ints per column at index column*4 + channel.
     */
    private final int[] output;
    private final PixelSink source;
    private final int windows;
    private final int width;

    public RowWindowIterator(int[] deltas, Rectangle2 area, PixelSink input, int windowRows) {
        this.output = deltas;
        this.source = input;
        this.windows = windowRows;
        area.CloneTo(this.bounds);
        this.currentRow = 0;
        this.width = area.getWidth();
    }

    public final void processNextRow() {
        // The call does nothing once the lower row would reach the bottom. With height 10 and 3
        // window rows, top rows 0 to 6 are processed and pair with rows 3 to 9.
        if (this.currentRow + this.windows >= this.bounds.getHeight()) {
            return;
        }
        // The width captured at construction serves as the row stride of the source.
        int line1Offset = this.currentRow * this.width;
        int rowWidth = this.bounds.getWidth();
        // With an IntBuffer, the backing int[] is read directly instead of calling getPixel for
        // each pixel.
        if (this.source instanceof IntBuffer) {
            int[] argb32Data = (int[]) this.source.getBuffer();
            for (int i = 0; i < rowWidth; i++) {
                accumulateDifference(argb32Data[line1Offset + i], argb32Data[line1Offset + i + (this.windows * this.width)], this.output, i);
            }
        } else {
            for (int i2 = 0; i2 < rowWidth; i2++) {
                accumulateDifference(this.source.getPixel(line1Offset + i2), this.source.getPixel(line1Offset + i2 + (this.windows * this.width)), this.output, i2);
            }
        }
        this.currentRow++;
    }

    /**
     * For each of the four channels j, the value stored for fromColumn minus the value stored for
     * toColumn is added into columnDiffs[0][j]. Zero differences are skipped.
     */
    public final void accumulateCounts(int toColumn, int fromColumn, int[][] columnDiffs) {
        for (int j = 0; j < 4; j++) {
            int delta = this.output[(fromColumn << 2) + j] - this.output[(toColumn << 2) + j];
            if (delta != 0) {
                int[] iArr = columnDiffs[0];
                iArr[j] = iArr[j] + delta;
            }
        }
    }
}
