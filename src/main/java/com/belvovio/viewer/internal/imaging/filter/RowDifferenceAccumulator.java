/*
 * Compares each row of an area with the row rowOffset rows below it and accumulates the
 * per-channel differences into four int bins per column. Each processNextRow call handles one row
 * and advances the counter until the compared row would fall outside the area. addRowDifference
 * then folds the bins of two columns into a result.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.api.ps.internal.buffer.PixelAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;

public class RowDifferenceAccumulator extends PixelDifferenceAccumulator {
    private final int width;
    private final PixelAccessor source;
    private final Rectangle2 rectangle;
    /**
     * Needs at least 4 * width entries: bins 4*i to 4*i+3 belong to column i.
     */
    private final int[] target;
    private final int rowOffset;
    private int currentRow;

    public RowDifferenceAccumulator(int[] target, Rectangle2 area, PixelAccessor source, int rowOffset) {
        super();
        this.rectangle = new Rectangle2();
        this.target = target;
        this.source = source;
        this.rowOffset = rowOffset;
        area.copyTo(this.rectangle);
        this.currentRow = 0;
        this.width = area.getWidth();
    }

    public final void processNextRow() {
        // Stops once the lower row would pass the area's height. With height 10 and rowOffset 3,
        // only rows 0 to 6 are processed.
        if (currentRow + rowOffset >= rectangle.getHeight()) return;

        int startIndex = currentRow * width;
        int count = rectangle.getWidth();

        // With a plain int array, the backing array is read directly instead of calling getInt for
        // each pixel.
        if (source instanceof IntArrayAccessor) {
            int[] pixels = (int[]) source.getArray();
            for (int i = 0; i < count; i++) {
                int index1 = startIndex + i;
                // With width 10, rowOffset 1 and currentRow 2, pixel 20 + i is compared with pixel
                // 30 + i.
                int index2 = index1 + rowOffset * width;
                PixelDifferenceAccumulator.accumulateDifference(pixels[index1], pixels[index2], target, i);
            }
        } else {
            for (int i = 0; i < count; i++) {
                int index1 = startIndex + i;
                int index2 = index1 + rowOffset * width;
                PixelDifferenceAccumulator.accumulateDifference(source.getInt(index1), source.getInt(index2), target, i);
            }
        }

        currentRow++;
    }

    /**
     * The parameters shadow the fields and choose the two bin groups. For example, rowOffset 3 and
     * currentRow 1 subtract target[4 + i] from target[12 + i], and each nonzero result is added to
     * result[0][i].
     */
    public final void addRowDifference(int currentRow, int rowOffset, int[][] result) {
        for (int i = 0; i < 4; i++) {
            int diff = target[i + (rowOffset << 2)] - target[i + (currentRow << 2)];
            if (diff != 0)
                result[0][i] += diff;
        }
    }
}
