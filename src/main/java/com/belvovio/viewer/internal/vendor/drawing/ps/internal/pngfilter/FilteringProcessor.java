/*
 * Applies PNG-style row filters to raw pixel rows and hands each filtered row to a wrapped
 * DefaultState. The constructor fixes the row length in bytes, the expected height, the bytes per
 * pixel and a filter type. process walks the rectangle's rows, filters each one through filterRow
 * and forwards it as a one-row Rectangle2, with the start and end points unchanged, to the inner
 * state. Each filter returns a new array of rowLength + 1 bytes: a tag byte naming the filter,
 * then the filtered row. PaethPredictor supplies the prediction for the Paeth filter.
 */
package com.belvovio.viewer.internal.vendor.drawing.ps.internal.pngfilter;

import com.belvovio.viewer.internal.vendor.drawing.ps.DefaultState;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.vendor.drawing.ps.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;

public class FilteringProcessor implements DefaultState {

    /**
     * Receives every filtered row in order; getInner returns this same instance.
     */
    private final DefaultState inner;

    /**
     * Compared with the rectangle height in process to choose between its two row loops.
     */
    private final int height;

    /**
     * Distance back to the matching byte of the left neighbour pixel; the first bytesPerPixel
     * bytes of a row have no left neighbour.
     */
    private final int bytesPerPixel;

    /**
     * 0 to 4 select one filter in filterRow and 5 the adaptive choice; any other value makes
     * filterRow throw ArgumentOutOfRangeException.
     */
    private final int filterType;

    /**
     * Bytes in one unfiltered row; row r starts at r * rowLength in the input array.
     */
    private final int rowLength;

    public FilteringProcessor(DefaultState defaultState, int rowLength, int height, int bytesPerPixel, int filterType) {
        this.inner = defaultState;
        this.rowLength = rowLength;
        this.height = height;
        this.bytesPerPixel = bytesPerPixel;
        this.filterType = filterType;
    }

    public DefaultState getInner() {
        return inner;
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
        int h;
        byte[] filteredData;

        CancellationToken cancellationToken = CancellationSource.getCurrent();

        // When the rectangle height differs from the configured height, row 0 is always sent with
        // tag 0 and only rows 1 onward go through filterRow.
        if (this.height != (h = rectangle.getHeight())) {
            filteredData = filterNone(data, 0);
            inner.process(new Rectangle2(0, 0, this.rowLength, 1), filteredData, start, end);
            for (int i = 1; i < h; i++) {
                // Polled only on rows 1, 101, 201 and so on; an interrupt throws after the earlier
                // rows were already delivered to inner.
                if (i % 100 == 1 && cancellationToken.isInterrupted()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
                filteredData = filterRow(data, i);
                inner.process(new Rectangle2(0, i, this.rowLength, 1), filteredData, start, end);
            }
        } else {
            // With a matching height, every row including row 0 goes through filterRow, and
            // cancellation is checked before each row.
            for (int i = 0; i < h; i++) {
                if (cancellationToken != null && cancellationToken.isInterrupted()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
                filteredData = filterRow(data, i);
                inner.process(new Rectangle2(0, i, this.rowLength, 1), filteredData, start, end);
            }
        }
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, ImageLoadOptions loadOptions) {
        throw new NotImplementedException();
    }

    public byte[] filterRow(byte[] pixels, int row) {
        switch (this.filterType) {
            case 0:
                return filterNone(pixels, row);
            case 1:
                return filterSub(pixels, row);
            case 2:
                return filterUp(pixels, row);
            case 3:
                return filterAverage(pixels, row);
            case 4:
                return filterPaeth(pixels, row);
            case 5:
                return filterAdaptive(pixels, row);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Builds all five candidates, scores each by summing its data bytes as unsigned values,
     * skipping the tag at index 0, and returns the lowest-scoring one.
     */
    private byte[] filterAdaptive(byte[] pixels, int row) {
        byte[][] data = new byte[5][];
        data[0] = filterNone(pixels, row);
        data[1] = filterSub(pixels, row);
        data[2] = filterUp(pixels, row);
        data[3] = filterAverage(pixels, row);
        data[4] = filterPaeth(pixels, row);
        int min = 0;
        int res = 0;
        // Scoring starts from the unfiltered candidate and only a strictly smaller sum replaces
        // it, so ties keep the earlier index; sums 500, 320, 320, 410 select index 1.
        for (int i = 1; i < data[0].length; i++) {
            min += data[0][i] & 0xFF;
        }

        // picks the candidate with the smallest sum of filtered bytes
        for (int k = 1; k < 4; k++) {
            int temp = 0;
            for (int j = 1; j < data[k].length; j++) {
                temp += data[k][j] & 0xFF;
            }
            if (temp < min) {
                min = temp;
                res = k;
            }
        }

        return data[res];
    }

    /**
     * Subtracts the floor of the mean of the left and upper bytes, counting missing neighbours as
     * 0; raw 100 with left 50 and up 31 is stored as 100 - 40 = 60, and the byte cast wraps
     * results modulo 256.
     */
    private byte[] filterAverage(byte[] pixels, int row) {
        int rowLen = this.rowLength;
        int numberOfByte = this.bytesPerPixel;
        byte[] filteredBytes = new byte[rowLen + 1];
        filteredBytes[0] = 3;
        if (row == 0) {
            // In row 0 the first pixel has neither neighbour, so its bytes are copied and later
            // bytes subtract only half the left byte.
            System.arraycopy(pixels, 0, filteredBytes, 1, numberOfByte);
            for (int i = numberOfByte; i < rowLen; i++) {
                int rawX = pixels[i] & 0xFF;
                filteredBytes[i + 1] = (byte) (rawX - ((pixels[i - numberOfByte] & 0xFF) / 2));
            }
        } else {
            // The first pixel of a later row has no left neighbour, so only half the upper byte is
            // subtracted.
            for (int i = 0; i < numberOfByte; i++) {
                int rawX = pixels[row * rowLen + i] & 0xFF;
                filteredBytes[i + 1] = (byte) (rawX - ((pixels[(row - 1) * rowLen + i] & 0xFF) / 2));
            }
            for (int i = numberOfByte; i < rowLen; i++) {
                int rawX = pixels[row * rowLen + i] & 0xFF;
                int g = (pixels[row * rowLen + i - numberOfByte] & 0xFF) + (pixels[(row - 1) * rowLen + i] & 0xFF);
                filteredBytes[i + 1] = (byte) (rawX - (g / 2));
            }
        }

        return filteredBytes;
    }

    /**
     * Also called directly by process for row 0 when the heights differ.
     */
    private byte[] filterNone(byte[] pixels, int row) {
        int rowLen = this.rowLength;
        byte[] filteredBytes = new byte[rowLen + 1];
        System.arraycopy(pixels, rowLen * row, filteredBytes, 1, rowLen);
        filteredBytes[0] = 0;
        return filteredBytes;
    }

    /**
     * Subtracts the Paeth prediction from each byte, passing 0 for neighbours outside the image.
     * paeth(a, 0, 0) returns a, so the rest of row 0 behaves like Sub.
     */
    private byte[] filterPaeth(byte[] pixels, int row) {
        int rowLen = this.rowLength;
        int numberOfByte = this.bytesPerPixel;
        byte[] filteredBytes = new byte[rowLen + 1];
        filteredBytes[0] = 4;
        if (row == 0) {
            for (int i = 0; i < numberOfByte; i++) {
                filteredBytes[i + 1] = (byte) ((256 + pixels[i] & 0xFF) - PaethPredictor.paeth(0, 0, 0));
            }
            for (int i = numberOfByte; i < rowLen; i++) {
                // Addition binds tighter than the mask, so (256 + byte) & 0xFF reduces to the
                // unsigned byte value.
                int a = 256 + pixels[i - numberOfByte] & 0xFF;

                filteredBytes[i + 1] = (byte) ((256 + pixels[i] & 0xFF) - PaethPredictor.paeth(a, 0, 0));
            }
        } else {
            for (int i = 0; i < numberOfByte; i++) {
                int b = 256 + pixels[(row - 1) * rowLen + i] & 0xFF;

                // paeth(0, b, 0) returns b, so the first pixel of later rows behaves like Up.
                filteredBytes[i + 1] = (byte) ((256 + pixels[row * rowLen + i] & 0xFF) - PaethPredictor.paeth(0, b, 0));
            }

            // Example: a 10, b 20, c 15 gives p 15 and distances 5, 5, 0, so c is predicted and
            // raw 30 is stored as 15.
            for (int i = numberOfByte; i < rowLen; i++) {
                int a = 256 + pixels[row * rowLen + i - numberOfByte] & 0xFF;
                int b = 256 + pixels[(row - 1) * rowLen + i] & 0xFF;
                int c = 256 + pixels[(row - 1) * rowLen + i - numberOfByte] & 0xFF;

                filteredBytes[i + 1] = (byte) ((256 + pixels[row * rowLen + i] & 0xFF) - PaethPredictor.paeth(a, b, c));
            }
        }

        return filteredBytes;
    }

    /**
     * Subtracts the byte one pixel to the left; the added 256s cancel, and the cast keeps the low
     * eight bits, so 10 - 200 is stored as 66.
     */
    private byte[] filterSub(byte[] pixels, int row) {

        int rowLen = this.rowLength;
        int numberOfByte = this.bytesPerPixel;
        byte[] filteredBytes = new byte[rowLen + 1];
        if (numberOfByte >= 0) {
            System.arraycopy(pixels, rowLen * row, filteredBytes, 1, numberOfByte);
        }

        for (int i = numberOfByte; i < rowLen; i++) {
            filteredBytes[i + 1] = (byte) ((256 + (pixels[row * rowLen + i] & 0xFF)) - (256 + (pixels[row * rowLen + i - numberOfByte] & 0xFF)));
        }
        filteredBytes[0] = 1;
        return filteredBytes;
    }

    /**
     * Subtracts the byte directly above; row 0 has no row above and is copied unchanged, which
     * equals subtracting zeros.
     */
    private byte[] filterUp(byte[] pixels, int row) {
        int rowLen = this.rowLength;
        byte[] filteredBytes = new byte[rowLen + 1];
        filteredBytes[0] = 2;
        if (row != 0) {
            for (int i = 0; i < rowLen; i++) {
                filteredBytes[i + 1] = (byte) ((256 + (pixels[i + rowLen * row] & 0xFF)) - (256 + (pixels[i + rowLen * (row - 1)] & 0xFF)));
            }
        } else {
            System.arraycopy(pixels, 0, filteredBytes, 1, rowLen);
        }

        return filteredBytes;
    }
}
