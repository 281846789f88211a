/*
 * Applies PNG row filters to a buffer holding rows of rowBytes bytes each, stored back to back,
 * and sends each filtered row to the next ByteHandler as its own one-row rectangle. Every filtered
 * row is rowBytes + 1 long, with the filter-type byte first. process picks the filter for each row
 * through applyFilter: filterType 0 to 4 select a fixed filter, 5 selects a per-row choice by
 * smallest byte sum, and any other value throws GraphicsException. Rows are read at offset y *
 * rowBytes, so the buffer must hold every row of rect starting at index 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.pngfilter;

import com.belvovio.viewer.internal.libs.shared.graphics.exceptions.GraphicsException;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;

public class PngFilterWriter implements ByteHandler {
    private final ByteHandler next;
    /**
     * Row length in bytes, without the filter-type byte that each output row adds.
     */
    private final int rowBytes;
    private final int height;
    private final int bytesPerPixel;
    private final int filterType;

    public PngFilterWriter(ByteHandler next, int outCol, int outRow, int bytesPerPixel, int filterType) {
        this.next = next;
        this.rowBytes = outCol;
        // height is used only in process, where it is compared with the incoming rectangle's
        // height.
        this.height = outRow;
        this.bytesPerPixel = bytesPerPixel;
        this.filterType = filterType;
    }

    // Picks the filtered row with the smallest byte sum.
    private byte[] selectBestFilter(final byte[] filterBytes, final int y) {
        byte[][] fs = new byte[5][];
        fs[0] = filterNone(filterBytes, y);
        fs[1] = filterSub(filterBytes, y);
        fs[2] = filterUp(filterBytes, y);
        fs[3] = filterAverage(filterBytes, y);
        fs[3] = filterPaeth(filterBytes, y);

        int minSum = 0;
        int minSumIndex = 0;

        // Sums skip index 0, the filter-type byte, and add each byte as an unsigned value.
        for (int i = 1; i < fs[0].length; ++i)
            minSum += fs[0][i] & 0xff;

        for (int i = 1; i < 4; ++i) {
            int sum = 0;
            for (int j = 1; j < fs[i].length; ++j)
                sum += fs[i][j] & 0xff;
            // The strict less-than keeps the lowest index on ties; e.g. sums None 300, Sub 120 and
            // Up 120 pick Sub.
            if (sum < minSum) {
                minSum = sum;
                minSumIndex = i;
            }
        }
        return fs[minSumIndex];
    }




    private byte[] filterAverage(final byte[] stride, final int y) {
        final int outCol = this.rowBytes;
        final int bytesPerPixel = this.bytesPerPixel;

        byte[] filter = new byte[outCol + 1];
        // Type byte 3 marks the Average filter.
        filter[0] = 3;

        if (y == 0) {
            System.arraycopy(stride, 0, filter, 1, bytesPerPixel);
            for (int i = bytesPerPixel; i < outCol; ++i) {
                filter[i + 1] = (byte) ((
                    (stride[i] & 0xff) - (stride[i - bytesPerPixel] & 0xff) / 2));
            }
        }
        else {
            // The first pixel has no left neighbour, so only half the byte above is subtracted;
            // e.g. current 100 and above 50 give 100 - 25 = 75.
            for (int i = 0; i < bytesPerPixel; ++i) {
                filter[i + 1] = (byte) ((
                    (stride[(y * outCol) + i] & 0xff
                    ) - (stride[((y - 1) * outCol) + i] & 0xff)/2
                ));
            }
            // Left and above are added as unsigned values and then halved with integer division;
            // e.g. current 200, left 100 and above 51 give 200 - 75 = 125.
            for (int i = bytesPerPixel; i < outCol; ++i) {
                filter[i + 1] = (byte) ((
                    (stride[(y * outCol) + i] & 0xff
                    ) - ((stride[(y * outCol) + i - bytesPerPixel] & 0xff
                    ) + (stride[(y - 1) * outCol + i] & 0xff))/2
                ));
            }
        }

        return filter;
    }

    private byte[] applyFilter(final byte[] stride, final int y) {
        switch (filterType) {
            case 0: return filterNone(stride, y);
            case 1: return filterSub(stride, y);
            case 2: return filterUp(stride, y);
            case 3: return filterAverage(stride, y);
            case 4: return filterPaeth(stride, y);
            case 5: return selectBestFilter(stride, y);
            default: throw new GraphicsException();
        }
    }

    private byte[] filterNone(final byte[] stride, final int y) {
        final int outCol = this.rowBytes;
        byte[] filter = new byte[outCol + 1];
        // Copies row y unchanged after type byte 0.
        System.arraycopy(stride, y * outCol, filter, 1, outCol);
        filter[0] = 0;
        return filter;
    }

    private byte[] filterPaeth(final byte[] stride, int y) {
        final int outCol = this.rowBytes;
        final int bytesPerPixel = this.bytesPerPixel;
        byte[] filter = new byte[outCol + 1];
        filter[0] = 4;
        // On row 0 the up and upLeft bytes are passed as 0, and paeth(left, 0, 0) always returns
        // left, so this row reduces to Sub with the first pixel copied raw.
        if (y == 0) {
            for (int i = 0; i < bytesPerPixel; ++i) {
                filter[i + 1] = (byte) (
                        (stride[i] & 0xff) -(
                                PaethPredictor.paeth(
                                        (byte)0, (byte)0, (byte)0 // these 3 bytes are not existing.
                                )& 0xff)
                );
            }
            for (int i = bytesPerPixel; i < outCol; ++i) {
                byte left = stride[y * outCol + i - bytesPerPixel];
                filter[i + 1] = (byte) (
                        (stride[i] & 0xff) - (
                            PaethPredictor.paeth(
                                left, (byte)0, (byte)0 // these 2 bytes are not existing.
                            ) & 0xff)
                );
            }
        }
        else {
            // With left and upLeft passed as 0, paeth returns up, or 0 when up is 0, so the first
            // pixel reduces to the Up filter.
            for (int i = 0; i < bytesPerPixel; ++i) {
                byte up = stride[(y - 1) * outCol + i];
                filter[i + 1] = (byte) (
                        (stride[y * outCol + i] & 0xff) - (
                        PaethPredictor.paeth(
                                (byte)0, up, (byte)0 // these 2 bytes are not existing.
                        ) & 0xff)
                );
            }
            for (int i = bytesPerPixel; i < outCol; ++i) {
                byte left = stride[y * outCol + i - bytesPerPixel];
                byte up = stride[(y - 1) * outCol + i];
                byte upLeft = stride[(y - 1) * outCol + i - bytesPerPixel];
                filter[i + 1] = (byte) (
                        (stride[y * outCol + i] & 0xff) - (
                        PaethPredictor.paeth(
                                left, up, upLeft
                        ) & 0xff)
                );
            }
        }
        return filter;
    }

    private byte[] filterSub(final byte[] stride, int y) {
        final int outCol = this.rowBytes;
        final int bytesPerPixel = this.bytesPerPixel;

        final byte[] returnValue = new byte[outCol + 1];

        for (int i = 0; i < bytesPerPixel; ++i) {
            returnValue[i + 1] = stride[y * outCol + i];
        }

        for (int i = bytesPerPixel; i < outCol; ++i) {
            // The byte cast wraps the difference modulo 256; e.g. 10 - 20 = -10 is stored as 0xF6
            // (246).
            returnValue[i + 1] = (byte) ((stride[y * outCol + i] & 0xff) - (stride[y * outCol + i - bytesPerPixel] & 0xff));
        }
        returnValue[0] = 1;

        return returnValue;
    }

    private byte[] filterUp(final byte[] stride, final int y) {
        final int outCol = this.rowBytes;
        final byte[] returnValue = new byte[outCol + 1];
        returnValue[0] = 2;

        // Row 0 has no row above, so Up copies the raw bytes, exactly as None does but tagged 2.
        if (y != 0) {
            for (int i = 0; i < outCol; ++i) {
                returnValue[i + 1] = (byte)((
                        (stride[i + outCol * y] & 0xff) -
                        (stride[i + outCol * (y-1)] & 0xff))
                        );
            }
        }
        else {
            System.arraycopy(stride, y * outCol, returnValue, 1, outCol);
        }
        return returnValue;
    }

    @Override
    public void process(Rectangle2 rect, byte[] buffer, Point2 pStartPoint, Point2 pEndPoint) {
        // When rect's height differs from the height given at construction, row 0 always uses None
        // and only the later rows go through applyFilter; otherwise every row does.
        if(this.height!=rect.getHeight()){
            final byte[] filter0 = filterNone(buffer, 0); // First line has NONE filter.
            // Output rectangles always start at x 0 with row index y and height 1, whatever rect's
            // own position is.
            next.process(new Rectangle2(0, 0, this.rowBytes, 1), filter0, pStartPoint.copy(), pEndPoint.copy());
            // Starts at 1 because row 0 has already been sent.
            for (int y = 1; y < rect.getHeight(); y += 1)
            {
                final byte[] filterY = applyFilter(buffer, y);
                next.process(new Rectangle2(0, y, this.rowBytes, 1), filterY, pStartPoint.copy(), pEndPoint.copy());
            }
        }
        else
        {
            for (int y = 0; y < rect.getHeight(); y += 1)
            {
                final byte[] filterY = applyFilter(buffer, y);
                next.process(new Rectangle2(0, y, this.rowBytes, 1), filterY, pStartPoint.copy(), pEndPoint.copy());
            }
        }
    }
}
