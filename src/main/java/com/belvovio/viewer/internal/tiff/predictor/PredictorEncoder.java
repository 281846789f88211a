/*
 * Applies PNG-style row filters to a block of packed pixel rows before passing each row to another
 * RowWriter. Input rows sit back to back in one array, with row r starting at rowBytes × r; each
 * filter returns a new array of rowBytes + 1 bytes whose first byte is the filter type (0 none, 1
 * sub, 2 up, 3 average, 4 Paeth), followed by the filtered row. writeRow drives the work row by
 * row, applyFilter chooses the filter from the predictor setting and PaethPredictor supplies the
 * Paeth choice; the filters read neighbours only from the unfiltered input, so one row's output
 * never feeds another row's.
 */
package com.belvovio.viewer.internal.tiff.predictor;

import com.belvovio.viewer.internal.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.tiff.drawing.PixelOffset;
import com.belvovio.viewer.internal.tiff.drawing.Rectangle;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class PredictorEncoder
        implements RowWriter {

    /**
     * Receives one filtered row per call, from top to bottom.
     */
    private final RowWriter sink;
    private final int rowBytes;
    /**
     * Distance in bytes back to the left neighbour; it must not exceed rowBytes, since the first
     * bytesPerPixel bytes of each row are treated as having no left neighbour.
     */
    private final int bytesPerPixel;
    /**
     * Compared with the region height in writeRow to decide whether row 0 goes through
     * applyFilter.
     */
    private final int rowCount;
    /**
     * 0 to 4 pick a fixed filter and 5 picks the best one per row; any other value throws from
     * applyFilter when a row is filtered, not at construction.
     */
    private final int predictor;


    public PredictorEncoder(final RowWriter sink, final int rowBytes, final int rowCount, final int bytesPerPixel, final int predictor) {
        this.sink = sink;
        this.rowBytes = rowBytes;
        this.rowCount = rowCount;
        this.bytesPerPixel = bytesPerPixel;
        this.predictor = predictor;
    }

    @Override
    public void writeRow(final Rectangle region, final byte[] data, final PixelOffset offsetIn, final PixelOffset offsetOut) {
        // When the region height differs from rowCount, row 0 is emitted with filter type 0
        // whatever the predictor, and only rows 1 onward use applyFilter; when they match, every
        // row including row 0 goes through applyFilter.
        if (rowCount != region.getHeight()) {
            // the first row of a partial region is written without filtering
            byte[] filterResult = noFilter(data, 0);
            // Each sink call gets its own copies of both offsets and a one-row rectangle, rowBytes
            // wide, at the row's y position.
            sink.writeRow(new Rectangle(0, 0, rowBytes, 1),
                    filterResult, offsetIn.copy(), offsetOut.copy());
            for (int row = 1; row < region.getHeight(); row++) {
                filterResult = applyFilter(data, row);
                sink.writeRow(new Rectangle(0, row, rowBytes, 1),
                        filterResult, offsetIn.copy(), offsetOut.copy());
            }
        } else {
            for (int row = 0; row < region.getHeight(); row++) {
                byte[] filterResult = applyFilter(data, row);
                sink.writeRow(new Rectangle(0, row, rowBytes, 1),
                        filterResult, offsetIn.copy(), offsetOut.copy());
            }
        }
    }

    // Picks the filtered row with the smallest sum of its bytes.
    private byte[] selectBestFilter(byte[] data, int row) {
        // All five candidates are computed for every row, so predictor 5 does about five times the
        // work of a single filter.
        final byte[][] filterResults = new byte[5][0];
        filterResults[0] = noFilter(data, row);
        filterResults[1] = subFilter(data, row);
        filterResults[2] = upFilter(data, row);
        filterResults[3] = averageFilter(data, row);
        filterResults[4] = paethFilter(data, row);
        int best = 0;
        int score = 0;
        // Sums start at index 1 to skip the filter-type byte, and bytes count as unsigned 0-255.
        for (int rp = 1; rp < filterResults[0].length; ++rp) {
            score += filterResults[0][rp] & 0xff;
        }
        for (int filter = 1; filter < 5; ++filter) {
            int sum = 0;
            for (int rp2 = 1; rp2 < filterResults[filter].length; ++rp2) {
                sum += (filterResults[filter][rp2] & 0xff);
            }
            // The strict comparison keeps the lower-numbered filter on ties: sums of 500 for none
            // and 500 for sub leave filter 0 chosen.
            if (sum < score) {
                score = sum;
                best = filter;
            }
        }
        return filterResults[best];
    }

    private byte[] averageFilter(byte[] data, int row) {
        int bytes = rowBytes;
        final int offset = bytesPerPixel;
        byte[] filterResult = new byte[rowBytes + 1];
        int filtered = 3;
        filterResult[0] = (byte) filtered;
        // Row 0 has no row above, so that term counts as 0: the first bytesPerPixel bytes are
        // copied and the rest subtract half the left byte, e.g. 100 with left 51 gives 100 - 25 =
        // 75.
        if (row == 0) {
            System.arraycopy(data, 0, filterResult, 1, offset);
            for (int i = offset; i < bytes; ++i) {
                filterResult[i + 1] = (byte) ((data[i] & 0xff) - ((data[i - offset] & 0xff) / 2));
            }
        } else {
            // The first pixel has no left neighbour and subtracts half the byte above; the rest
            // subtract the floored mean of left and above. The byte cast wraps negatives mod 256,
            // so 10 - 200/2 = -90 is stored as 166.
            for (int i = 0; i < offset; ++i) {
                filterResult[i + 1] = (byte) ((data[bytes * row + i] & 0xff) - ((data[bytes * (row - 1) + i] & 0xff) / 2));
            }
            for (int i = offset; i < bytes; ++i) {
                filterResult[i + 1] = (byte) ((data[bytes * row + i] & 0xff) - (((data[bytes * row + i - offset] & 0xff) + (data[bytes * (row - 1) + i] & 0xff)) / 2));
            }
        }
        return filterResult;
    }

    private byte[] applyFilter(byte[] data, int row) {
        switch (predictor) {
            case 0: {
                return noFilter(data, row);
            }
            case 1: {
                return subFilter(data, row);
            }
            case 2: {
                return upFilter(data, row);
            }
            case 3: {
                return averageFilter(data, row);
            }
            case 4: {
                return paethFilter(data, row);
            }
            case 5: {
                return selectBestFilter(data, row);
            }
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    private byte[] noFilter(byte[] data, int row) {
        int bytes = rowBytes;
        byte[] filterResult = new byte[bytes + 1];
        // Copies rowBytes bytes starting at rowBytes × row, so data must hold at least rowBytes ×
        // (row + 1) bytes.
        System.arraycopy(data, bytes * row, filterResult, 1, bytes);
        filterResult[0] = 0;
        return filterResult;
    }

    private byte[] paethFilter(byte[] data, int row) {
        int bytes = rowBytes;
        final int offset = bytesPerPixel;
        byte[] filterResult = new byte[rowBytes + 1];
        int filtered = 4;
        filterResult[0] = (byte) filtered;
        if (row == 0) {
            // paeth(0, 0, 0) is 0, so the first pixel of row 0 is stored unchanged.
            for (int i = 0; i < offset; ++i) {
                filterResult[i + 1] = (byte) ((data[i] & 0xff) - (PaethPredictor.paeth((byte) 0, (byte) 0, (byte) 0) & 0xff));
            }
            // With above and upper-left at 0, paeth gets p = left and pa = 0, so it returns left
            // and this part matches the sub filter.
            for (int i = offset; i < bytes; ++i) {
                byte left = data[row * bytes + i - offset];
                filterResult[i + 1] = (byte) ((data[i] & 0xff) - (PaethPredictor.paeth(left, (byte) 0, (byte) 0) & 0xff));
            }
        } else {
            // With left and upper-left at 0, p equals above, so pb is 0 and the prediction is the
            // byte above (when above is 0, a is returned, also 0); e.g. 90 over 60 stores 30.
            for (int i = 0; i < offset; ++i) {
                byte above = data[(row - 1) * bytes + i];
                filterResult[i + 1] = (byte) ((data[bytes * row + i] & 0xff) - (PaethPredictor.paeth((byte) 0, above, (byte) 0) & 0xff));
            }
            for (int i = offset; i < bytes; ++i) {
                byte left = data[row * bytes + i - offset];
                byte above = data[(row - 1) * bytes + i];
                byte upleft = data[(row - 1) * bytes + i - offset];
                filterResult[i + 1] = (byte) ((data[row * bytes + i] & 0xff) - (PaethPredictor.paeth(left, above, upleft) & 0xff));
            }
        }
        return filterResult;
    }

    private byte[] subFilter(byte[] data, int row) {
        int bytes = rowBytes;
        final int offset = bytesPerPixel;
        byte[] filterResult = new byte[rowBytes + 1];
        // Sub needs no row-0 case because it uses only bytes of the same row; the first pixel is
        // copied and the rest subtract their left neighbour, e.g. 50 after 30 stores 20, and 30
        // after 50 wraps to 236.
        for (int i = 0; i < offset; ++i) {
            filterResult[i + 1] = data[bytes * row + i];
        }
        for (int i = offset; i < bytes; ++i) {
            filterResult[i + 1] = (byte) ((data[bytes * row + i] & 0xff) - (data[bytes * row + i - offset] & 0xff));
        }
        int filtered = 1;
        filterResult[0] = (byte) filtered;
        return filterResult;
    }

    private byte[] upFilter(byte[] data, int row) {
        int bytes = rowBytes;
        byte[] filterResult = new byte[bytes + 1];
        int filtered = 2;
        filterResult[0] = (byte) filtered;
        // Row 0 has nothing above and is copied unchanged after type byte 2; later rows subtract
        // the byte directly above.
        if (row != 0) {
            for (int i = 0; i < bytes; ++i) {
                filterResult[i + 1] = (byte) ((data[i + bytes * row] & 0xff) - (data[i + bytes * (row - 1)] & 0xff));
            }
        } else {
            System.arraycopy(data, bytes * row, filterResult, 1, bytes);
        }
        return filterResult;
    }
}
