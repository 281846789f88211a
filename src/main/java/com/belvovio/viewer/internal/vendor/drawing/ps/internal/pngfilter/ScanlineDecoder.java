/*
 * Reverses PNG-style row filters on a buffer of stored scanlines, each made of one filter byte
 * followed by width data bytes. decode starts at an offset and walks the whole rows. It undoes
 * each row's filter in place using the already decoded row before it, copies rows from startRow
 * onward into a new pixel array, and saves the trailing bytes for getRemainder. unfilterRow undoes
 * a single row in place. Because rows are rewritten in place, the caller's array ends up holding
 * decoded bytes after the filter bytes.
 */
package com.belvovio.viewer.internal.vendor.drawing.ps.internal.pngfilter;

import com.belvovio.viewer.internal.vendor.drawing.ps.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;

public class ScanlineDecoder {

    public static final byte TERMINATOR = (byte) -1;

    /**
     * Length of one stored scanline: the filter byte plus pixelSize data bytes.
     */
    private final int stride;

    /**
     * Holds the width argument unchanged and is used as the count of data bytes per row.
     */
    private final int pixelSize;

    private final int bytesPerPixel;

    /**
     * Null until decode has run.
     */
    private byte[] remainder;

    public ScanlineDecoder(int width, int bitsPerPixel, int bandLength) {
        // Depths below 8 bits count as one byte; 16 bits with 3 bands gives 2 * 3 = 6.
        this.bytesPerPixel = (bitsPerPixel >= 8 ? bitsPerPixel >> 3 : 1) * bandLength;
        this.pixelSize = width;
        this.stride = this.pixelSize + 1;
    }

    public byte[] getRemainder() {
        return remainder;
    }

    /**
     * Reads the filter byte at index stride and undoes that row in place; index tells the filters
     * whether a row above exists. Any value other than 0 to 4 throws ArgumentException.
     */
    public final void unfilterRow(byte[] scanlines, int index) {
        byte f = scanlines[stride];
        if ((f & 0xFF) != 0) {                 // each scanline begins with a filter-indicator byte
            switch (f) {
                case 1:
                    unfilterSub(scanlines, stride, stride);
                    break;
                case 2:
                    unfilterUp(scanlines, index, stride, stride);
                    break;
                case 3:
                    unfilterAverage(scanlines, index, stride, stride);
                    break;
                case 4:
                    unfilterPaeth(scanlines, index, stride, stride);
                    break;
                default:
                    throw new ArgumentException();
            }
        }
    }

    /**
     * numberOfRows counts only whole rows after offset: 100 bytes, offset 4 and width 10 (stride
     * 11) give 8 rows. Rows before startRow are still unfiltered, because later rows predict from
     * them, but they are not copied. startRow above numberOfRows makes the array size negative.
     */
    public byte[] decode(byte[] scanlines, int startRow, int offset) {
        int stride = this.stride;
        int pixelSize = this.pixelSize;
        int numberOfRows = (scanlines.length - offset) / this.stride;

        byte[] pixels = new byte[pixelSize * (numberOfRows - startRow)];
        int pos = offset;
        int end = 0;

        CancellationToken cancellationToken = CancellationSource.getCurrent();

        for (int i = 0; i < numberOfRows; i++) {
            // Polled on rows 0, 100, 200 and so on.
            if (i % 100 == 0 && cancellationToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            byte f = scanlines[pos];
            switch (f) {
                case 0:
                    break;
                case 1:
                    unfilterSub(scanlines, pos, stride);
                    break;
                case 2:
                    unfilterUp(scanlines, i, pos, stride);
                    break;
                case 3:
                    unfilterAverage(scanlines, i, pos, stride);
                    break;
                case 4:
                    unfilterPaeth(scanlines, i, pos, stride);
                    break;
                // Skipped rows still count toward the pixel array size, so each one leaves
                // pixelSize zero bytes at its end.
                case -1:
                    // a row marked with the terminator byte is skipped without copying
                    pos += stride;
                    continue;
                default:
                    throw new ArgumentException("Invalid value: " + f);
            }
            if (i >= startRow) {
                System.arraycopy(scanlines, pos + 1, pixels, end, pixelSize);
                end += pixelSize;
            }
            pos += stride;
        }

        // keeps the bytes that were not consumed as whole rows
        int k = pos + 1 - stride;
        // k is one byte past the start of the last walked row, so remainder holds that row's data
        // bytes followed by any partial row. With 100 bytes, offset 4 and stride 11, pos ends at
        // 92, k is 82 and remainder has 18 bytes.
        byte[] buf = new byte[scanlines.length - k];
        this.remainder = buf;
        System.arraycopy(scanlines, k, buf, 0, buf.length);
        return pixels;
    }

    /**
     * Adds back the floor of the mean of the decoded left and upper bytes; j = 1 is the first data
     * byte, and left-to-right order means the left byte is already restored.
     */
    private void unfilterAverage(byte[] rawData, int i, int pos, int stride) {
        int bpp = this.bytesPerPixel;
        // Row 0 has no row above, and its first pixel has no left neighbour either, so those bytes
        // stay as stored.
        if (i == 0) {
            for (int j = 1 + bpp; j < stride; j++) {
                byte left = rawData[pos + j - bpp];
                rawData[pos + j] = (byte) ((rawData[pos + j] & 0xFF) + ((left & 0xFF) >> 1));
            }
        } else {
            for (int j = 1; j <= bpp; j++) {
                byte up = rawData[pos - stride + j];
                rawData[pos + j] = (byte) ((rawData[pos + j] & 0xFF) + ((up & 0xFF) >> 1));
            }
            for (int j = 1 + bpp; j < stride; j++) {
                byte left = rawData[pos + j - bpp];
                byte up = rawData[pos - stride + j];
                rawData[pos + j] = (byte) ((rawData[pos + j] & 0xFF) + (((left & 0xFF) + (up & 0xFF)) >> 1));
            }
        }
    }

    /**
     * Adds the Paeth prediction to each byte, with 0 for missing neighbours, and relies on the row
     * above being decoded first.
     */
    private void unfilterPaeth(byte[] rawData, int i, int pos, int stride) {
        int bpp = this.bytesPerPixel;
        if (i == 0) {
            // paeth(0, 0, 0) is 0, so the byte at pos keeps its value.
            rawData[pos] = (byte) ((rawData[pos] & 0xFF) + PaethPredictor.paeth(0, 0, 0));
            for (int j = 1 + bpp; j < stride; j++) {
                byte left = rawData[pos + j - bpp];
                rawData[pos + j] = (byte) ((rawData[pos + j] & 0xFF) + PaethPredictor.paeth(left & 0xFF, 0, 0));
            }
        } else {
            for (int j = 1; j <= bpp; j++) {
                byte up = rawData[pos - stride + j];
                rawData[pos + j] = (byte) ((rawData[pos + j] & 0xFF) + PaethPredictor.paeth(0, up & 0xFF, 0));
            }
            for (int j = 1 + bpp; j < stride; j++) {
                byte left = rawData[pos + j - bpp];
                byte up = rawData[pos - stride + j];
                byte upLeft = rawData[pos - stride + j - bpp];
                rawData[pos + j] = (byte) ((rawData[pos + j] & 0xFF) + PaethPredictor.paeth(left & 0xFF, up & 0xFF, upLeft & 0xFF));
            }
        }
    }

    /**
     * Adds the restored byte one pixel to the left, wrapping modulo 256; the first bytesPerPixel
     * data bytes stay as stored.
     */
    private void unfilterSub(byte[] rawData, int pos, int stride) {
        int bpp = this.bytesPerPixel;
        for (int i = 1 + bpp; i < stride; i++) {
            byte left = rawData[pos + i - bpp];
            rawData[pos + i] = (byte) ((rawData[pos + i] & 0xFF) + (left & 0xFF));
        }
    }

    /**
     * Does nothing for row 0, which equals adding zeros; it is static because it needs no pixel
     * size.
     */
    private static void unfilterUp(byte[] rawData, int i, int pos, int stride) {
        if (i != 0) {
            for (int j = 1; j < stride; j++) {
                byte up = rawData[pos - stride + j];
                rawData[pos + j] = (byte) ((rawData[pos + j] & 0xFF) + (up & 0xFF));
            }
        }
    }
}
