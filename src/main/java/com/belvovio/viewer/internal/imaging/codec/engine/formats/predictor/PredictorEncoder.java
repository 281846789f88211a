/*
 * Applies PNG-style row filters to a row-major byte image with rowBytes bytes per row, and passes
 * each filtered row on to the next ScanlineEncoder as a one-row rectangle. Each filtered row is
 * rowBytes + 1 long: its first byte is the filter type (0 none, 1 sub, 2 up, 3 average, 4 Paeth)
 * and the rest are differences wrapped modulo 256. The predictor value selects one filter for all
 * rows, or 5 to choose per row through bestFilter; any other value throws
 * UnsupportedValueException when applyFilter is reached. Neighbours to the left of the first pixel
 * or above row 0 count as zero.
 */
package com.belvovio.viewer.internal.imaging.codec.engine.formats.predictor;

import com.belvovio.viewer.internal.imaging.codec.engine.formats.encoding.ScanlineEncoder;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.exceptions.UnsupportedValueException;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.net.system.drawing.core.types.geometry.shapes.primitives.Point;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.net.system.drawing.core.types.geometry.shapes.primitives.Rectangle;

public class PredictorEncoder implements ScanlineEncoder {
    private final ScanlineEncoder next;
    private final int rows;
    private final int bytesPerPixel;
    private final int predictor;
    private final int rowBytes;

    /**
     * rows is compared with each rectangle's height in encode, and bytesPerPixel is the distance
     * back to the left neighbour byte.
     */
    public PredictorEncoder(final ScanlineEncoder next, final int rowBytes, final int rows, final int bytesPerPixel, final int predictor) {
        this.next = next;
        this.rowBytes = rowBytes;
        this.rows = rows;
        this.bytesPerPixel = bytesPerPixel;
        this.predictor = predictor;
    }

    public void encode(final Rectangle rectangle, final byte[] data, final Point rowPixelSrc, final Point rowByteSink) {
        // When the rectangle height differs from rows, row 0 is sent unfiltered as type 0 and only
        // later rows use the predictor; otherwise every row is filtered. Rows are indexed from the
        // start of data, not from the rectangle's top.
        if (this.rows != rectangle.getHeight()) {
            byte[] firstRow = this.noneFilter(data, 0);
            this.next.encode(new Rectangle(0, 0, this.rowBytes, 1), firstRow, rowPixelSrc.copy(), rowByteSink.copy());
            for (int i = 1; i < rectangle.getHeight(); ++i) {
                byte[] filteredRow = this.applyFilter(data, i);
                this.next.encode(new Rectangle(0, i, this.rowBytes, 1), filteredRow, rowPixelSrc.copy(), rowByteSink.copy());
            }
        }
        else {
            for (int i = 0; i < rectangle.getHeight(); ++i) {
                byte[] filteredRow2 = this.applyFilter(data, i);
                this.next.encode(new Rectangle(0, i, this.rowBytes, 1), filteredRow2, rowPixelSrc.copy(), rowByteSink.copy());
            }
        }
    }

    /**
     * Scores each candidate by summing its bytes from index 1 as unsigned values, and returns the
     * lowest-scoring one among results 0 to 3; the earliest candidate wins a tie.
     */
    private byte[] bestFilter(final byte[] rowBuffer, final int row) {
        final byte[][] results = new byte[5][];
        results[0] = this.noneFilter(rowBuffer, row);
        results[1] = this.subFilter(rowBuffer, row);
        results[2] = this.upFilter(rowBuffer, row);
        results[3] = this.averageFilter(rowBuffer, row);
        results[3] = this.paethFilter(rowBuffer, row);
        int sum = 0;
        int filterIndex = 0;
        for (int i = 1; i < results[0].length; ++i) {
            sum += (results[0][i] & 0xFF);
        }
        for (int j = 1; j < 4; ++j) {
            int sum2 = 0;
            for (int k = 1; k < results[j].length; ++k) {
                sum2 += (results[j][k] & 0xFF);
            }
            if (sum2 < sum) {
                sum = sum2;
                filterIndex = j;
            }
        }
        return results[filterIndex];
    }

    /**
     * Predicts each byte as the floor of the mean of its left and upper neighbours: pixel 90 with
     * left 100 and up 50 gives 90 - 75 = 15. On row 0 only the left neighbour is halved, and the
     * first bytesPerPixel bytes are copied unchanged.
     */
    private byte[] averageFilter(final byte[] pixels, final int row) {
        final int dataLength = this.bytesPerPixel;
        final int scanLength = this.rowBytes;
        final byte[] f = new byte[scanLength + 1];
        f[0] = 3;
        if (row == 0) {
            System.arraycopy(pixels, 0, f, 1, dataLength);
            for (int i = dataLength; i < scanLength; ++i) {
                f[i + 1] = (byte)((pixels[i] & 0xFF) - (pixels[i - dataLength] & 0xFF) / 2);
            }
        }
        else {
            for (int i = 0; i < dataLength; ++i) {
                f[i + 1] = (byte)((pixels[scanLength * row + i] & 0xFF) - (pixels[scanLength * (row - 1) + i] & 0xFF) / 2);
            }
            for (int i = dataLength; i < scanLength; ++i) {
                f[i + 1] = (byte)((pixels[scanLength * row + i] & 0xFF) - ((pixels[scanLength * row + i - dataLength] & 0xFF) + (pixels[scanLength * (row - 1) + i] & 0xFF)) / 2);
            }
        }
        return f;
    }

    /**
     * The switch uses the predictor fixed in the constructor, so one encoder always applies the
     * same filter or the same per-row choice.
     */
    private byte[] applyFilter(final byte[] rowBuffer, final int row) {
        switch (this.predictor) {
            case 0: {
                return this.noneFilter(rowBuffer, row);
            }
            case 1: {
                return this.subFilter(rowBuffer, row);
            }
            case 2: {
                return this.upFilter(rowBuffer, row);
            }
            case 3: {
                return this.averageFilter(rowBuffer, row);
            }
            case 4: {
                return this.paethFilter(rowBuffer, row);
            }
            case 5: {
                return this.bestFilter(rowBuffer, row);
            }
            default: {
                throw new UnsupportedValueException();
            }
        }
    }

    /**
     * Copies the row unchanged behind type byte 0; it also serves as the unfiltered first row in
     * encode.
     */
    private byte[] noneFilter(final byte[] pixels, final int row) {
        final int length = this.rowBytes;
        final byte[] f = new byte[length + 1];
        System.arraycopy(pixels, length * row, f, 1, length);
        f[0] = 0;
        return f;
    }

    /**
     * Subtracts the Paeth choice among the left, up and upper-left bytes. On row 0 the up and
     * upper-left bytes are zero, so the choice is the left byte; in the first pixel of a later row
     * the choice is the up byte.
     */
    private byte[] paethFilter(final byte[] pixels, final int row) {
        final int scanLength = this.rowBytes;
        final int dataLength = this.bytesPerPixel;
        final byte[] f = new byte[scanLength + 1];
        f[0] = 4;
        if (row == 0) {
            for (int i = 0; i < dataLength; ++i) {
                f[i + 1] = (byte)((pixels[i] & 0xFF) - (PaethPredictor.paeth((byte)0, (byte)0, (byte)0) & 0xFF));
            }
            for (int i = dataLength; i < scanLength; ++i) {
                byte a = pixels[row * scanLength + i - dataLength];
                final byte b = 0;
                final byte c = 0;
                f[i + 1] = (byte)((pixels[i] & 0xFF) - (PaethPredictor.paeth(a, b, c) & 0xFF));
            }
        }
        else {
            for (int i = 0; i < dataLength; ++i) {
                final byte a = 0;
                final byte b = pixels[(row - 1) * scanLength + i];
                final byte c = 0;
                f[i + 1] = (byte)((pixels[scanLength * row + i] & 0xFF) - (PaethPredictor.paeth(a, b, c) & 0xFF));
            }
            for (int i = dataLength; i < scanLength; ++i) {
                byte a = pixels[row * scanLength + i - dataLength];
                byte b = pixels[(row - 1) * scanLength + i];
                byte c = pixels[(row - 1) * scanLength + i - dataLength];
                f[i + 1] = (byte)((pixels[row * scanLength + i] & 0xFF) - (PaethPredictor.paeth(a, b, c) & 0xFF));
            }
        }
        return f;
    }

    /**
     * Subtracts the byte bytesPerPixel positions to the left: with 3 bytes per pixel, the row
     * 10,20,30,15,25,40 becomes 1,10,20,30,5,5,10, and 5 - 10 would be stored as 251.
     */
    private byte[] subFilter(final byte[] pixels, final int row) {
        final int scanLength = this.rowBytes;
        final int deltaX = this.bytesPerPixel;
        final byte[] f = new byte[scanLength + 1];
        for (int i = 0; i < deltaX; ++i) {
            f[i + 1] = pixels[scanLength * row + i];
        }
        for (int i = deltaX; i < scanLength; ++i) {
            f[i + 1] = (byte)((pixels[scanLength * row + i] & 0xFF) - (pixels[scanLength * row + i - deltaX] & 0xFF));
        }
        f[0] = 1;
        return f;
    }

    /**
     * Subtracts the byte directly above; row 0 is copied unchanged because the row above it counts
     * as zero.
     */
    private byte[] upFilter(final byte[] pixels, final int row) {
        final int length = this.rowBytes;
        final byte[] f = new byte[length + 1];
        f[0] = 2;
        if (row != 0) {
            for (int i = 0; i < length; ++i) {
                f[i + 1] = (byte)((pixels[i + length * row] & 0xFF) - (pixels[i + length * (row - 1)] & 0xFF));
            }
        }
        else {
            System.arraycopy(pixels, length * row, f, 1, length);
        }
        return f;
    }
}
