/*
 * Applies PNG scanline filtering to a block of raw row bytes and forwards each filtered row, one
 * at a time, to the wrapped renderer. render walks the rows in order and calls filterRow, which
 * dispatches by filterType to one of five filters or to selectBestFilter, which runs all five and
 * keeps one. Each filter reads the current row and, unless it is the block's first, the row before
 * it from the same array, and returns rowLength + 1 bytes with the filter type first. Differences
 * use unsigned byte values and wrap modulo 256 when narrowed back to byte.
 */
package com.belvovio.viewer.internal.c.a.n.internal.pngfilter;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class PngFilterEncoder implements RowRenderer {
    private final RowRenderer writer;
    private final int imageHeight;
    private final int bytesPerPixel;
    /**
     * Values 0 to 4 pick a single filter and 5 picks one per row adaptively; any other value
     * throws only once a row is filtered.
     */
    private final int filterType;
    /**
     * Byte count of one unfiltered row; data holds rows back to back at this stride, so row r
     * starts at rowLength * r.
     */
    private final int rowLength;

    public PngFilterEncoder(RowRenderer writer, int rowLength, int imageHeight, int bytesPerPixel, int filterType) {
        this.writer = writer;
        this.rowLength = rowLength;
        this.imageHeight = imageHeight;
        this.bytesPerPixel = bytesPerPixel;
        this.filterType = filterType;
    }

    @Override
    public void render(Rectangle2 rect, byte[] data, Point2 start, Point2 end) {
        // A block whose height differs from imageHeight sends its first row with the None filter;
        // a block as tall as the image filters every row, row 0 included, with the filters taking
        // the row above as zeros.
        if (imageHeight != rect.getHeight()) {
            // First row of a partial block is written unfiltered
            byte[] filtered = noneFilter(data, 0);
            // Each emitted rectangle is a single row at x 0, y equal to the row index within the
            // block, width rowLength.
            writer.render(new Rectangle2(0, 0, rowLength, 1), filtered, start.copy(), end.copy());
            for (int row = 1; row < rect.getHeight(); row++) {
                byte[] rowBytes = filterRow(data, row);
                writer.render(new Rectangle2(0, row, rowLength, 1), rowBytes, start.copy(), end.copy());
            }
        } else {
            for (int row = 0; row < rect.getHeight(); row++) {
                byte[] filtered = filterRow(data, row);
                writer.render(new Rectangle2(0, row, rowLength, 1), filtered, start.copy(), end.copy());
            }
        }
    }

    // Picks the filtered row with the smallest sum of byte values
    private byte[] selectBestFilter(byte[] data, int row) {
        byte[][] candidates = new byte[5][];
        candidates[0] = noneFilter(data, row);
        candidates[1] = subFilter(data, row);
        candidates[2] = upFilter(data, row);
        candidates[3] = averageFilter(data, row);
        candidates[4] = paethFilter(data, row);

        // Sums skip index 0, the type byte, and read bytes as unsigned; strict less-than keeps the
        // lower-numbered filter on a tie, so None 300 and Sub 300 pick None.
        int bestSum = 0;
        int bestIndex = 0;
        for (int k = 1; k < candidates[0].length; k++) {
            bestSum += candidates[0][k] & 0xFF;
        }

        for (int k = 1; k < 5; k++) {
            int sum = 0;
            for (int m = 1; m < candidates[k].length; m++) {
                sum += candidates[k][m] & 0xFF;
            }
            if (sum < bestSum) {
                bestSum = sum;
                bestIndex = k;
            }
        }
        return candidates[bestIndex];
    }

    private byte[] averageFilter(byte[] data, int row) {
        int rowLength = this.rowLength;
        int bytesPerPixel = this.bytesPerPixel;

        byte[] filtered = new byte[rowLength + 1];
        filtered[0] = 3;
        // With no row above, the first bytesPerPixel bytes have no left or up neighbour and are
        // copied unchanged; later bytes subtract half the left byte, using integer division.
        if (row == 0) {
            System.arraycopy(data, 0, filtered, 1, bytesPerPixel);
            for (int k = bytesPerPixel; k < rowLength; k++) {
                filtered[k + 1] = (byte) ((data[k] & 0xFF) - (data[k - bytesPerPixel] & 0xFF) / 2);
            }
        } else {
            for (int k = 0; k < bytesPerPixel; k++) {
                filtered[k + 1] = (byte) ((data[rowLength * row + k] & 0xFF) - (data[rowLength * (row - 1) + k] & 0xFF) /
                        2);
            }
            // The predictor is (left + up) / 2 with integer division: left 10, up 21 and current
            // 20 give 20 - 15 = 5.
            for (int k = bytesPerPixel; k < rowLength; k++) {
                filtered[k + 1] = (byte) ((data[rowLength * row + k] & 0xFF) -
                        ((data[rowLength * row + k - bytesPerPixel] & 0xFF) +
                                (data[rowLength * (row - 1) + k] & 0xFF)) / 2);
            }
        }
        return filtered;
    }

    private byte[] filterRow(byte[] data, int row) {
        byte[] result;
        switch (filterType) {
            case 0:
                result = noneFilter(data, row);
                break;
            case 1:
                result = subFilter(data, row);
                break;
            case 2:
                result = upFilter(data, row);
                break;
            case 3:
                result = averageFilter(data, row);
                break;
            case 4:
                result = paethFilter(data, row);
                break;
            case 5:
                result = selectBestFilter(data, row);
                break;
            default:
                // An unknown filterType surfaces here, on the first filtered row, not in the
                // constructor.
                throw new ArgumentOutOfRangeException();
        }
        return result;
    }

    private byte[] noneFilter(byte[] data, int row) {
        int rowLength = this.rowLength;

        byte[] filtered = new byte[rowLength + 1];
        // The row is copied unchanged after the type byte 0.
        System.arraycopy(data, rowLength * row, filtered, 1, rowLength);

        filtered[0] = 0;
        return filtered;
    }

    private byte[] paethFilter(byte[] data, int row) {
        int rowLength = this.rowLength;
        int bytesPerPixel = this.bytesPerPixel;

        byte[] filtered = new byte[rowLength + 1];
        filtered[0] = 4;
        // On row 0 the up and upper-left neighbours are zero, so paeth(0, 0, 0) yields 0 and
        // paeth(a, 0, 0) yields a, making this row's output match the Sub filter.
        if (row == 0) {
            for (int k = 0; k < bytesPerPixel; k++) {
                filtered[k + 1] = (byte) ((data[k] & 0xFF) - (PaethPredictor.paeth((byte) 0, (byte) 0, (byte) 0) & 0xFF));
            }
            for (int k = bytesPerPixel; k < rowLength; k++) {
                byte a = data[row * rowLength + k - bytesPerPixel];
                filtered[k + 1] = (byte) ((data[k] & 0xFF) - (PaethPredictor.paeth(a, (byte) 0, (byte) 0) & 0xFF));
            }
        } else {
            // For the first pixel the left and upper-left neighbours are zero, and paeth(0, b, 0)
            // always yields b, so these bytes match the Up filter.
            for (int k = 0; k < bytesPerPixel; k++) {
                byte b = data[(row - 1) * rowLength + k];
                filtered[k + 1] = (byte) ((data[rowLength * row + k] & 0xFF) - (PaethPredictor.paeth((byte) 0, b, (byte) 0) & 0xFF));
            }
            for (int k = bytesPerPixel; k < rowLength; k++) {
                byte a = data[row * rowLength + k - bytesPerPixel];
                byte b = data[(row - 1) * rowLength + k];
                byte c = data[(row - 1) * rowLength + k - bytesPerPixel];
                filtered[k + 1] = (byte) ((data[row * rowLength + k] & 0xFF) - (PaethPredictor.paeth(a, b, c) & 0xFF));
            }
        }
        return filtered;
    }

    private byte[] subFilter(byte[] data, int row) {
        int rowLength = this.rowLength;
        int bytesPerPixel = this.bytesPerPixel;

        byte[] filtered = new byte[rowLength + 1];
        // The first bytesPerPixel bytes have no left neighbour and are copied raw; later bytes
        // subtract the byte one pixel to the left in the same row.
        for (int k = 0; k < bytesPerPixel; k++) {
            filtered[k + 1] = data[rowLength * row + k];
        }
        for (int k = bytesPerPixel; k < rowLength; k++) {
            filtered[k + 1] = (byte) ((data[rowLength * row + k] & 0xFF) - (data[rowLength * row + k - bytesPerPixel] & 0xFF));
        }
        filtered[0] = 1;
        return filtered;
    }

    private byte[] upFilter(byte[] data, int row) {
        byte[] filtered = new byte[this.rowLength + 1];

        filtered[0] = 2;
        // Row 0 of the block has no row above, so it is copied raw; otherwise each byte subtracts
        // the byte in the same column of the previous row, e.g. 5 - 200 wraps to 61.
        if (row != 0) {
            for (int k = 0; k < rowLength; k++) {
                filtered[k + 1] = (byte) ((data[k + rowLength * row] & 0xFF) -
                        (data[k + rowLength * (row - 1)] & 0xFF));
            }
        } else {
            System.arraycopy(data, rowLength * row, filtered, 1, rowLength);
        }
        return filtered;
    }
}
