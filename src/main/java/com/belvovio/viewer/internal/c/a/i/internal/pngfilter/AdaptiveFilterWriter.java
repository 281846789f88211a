/*
 * Applies PNG scanline filters to a block of raw sample rows laid out back to back, each stride
 * bytes long. Each filtered row goes to the next PixelSink as its own rectangle (0, i, stride, 1),
 * top to bottom. Every filter method returns a fresh stride + 1 array whose first byte is the
 * filter type, leaves data untouched, and treats neighbors left of the first pixel or above row 0
 * as zero. filterType selects one fixed filter (0 to 4), or 5 to choose per row among all five.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pngfilter;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.raster.PixelSink;

public class AdaptiveFilterWriter implements PixelSink {
    private final PixelSink next;
    /**
     * Compared with the height of each written rectangle to decide whether the first row is
     * filtered.
     */
    private final int tileRows;
    /**
     * Distance back to the same channel of the left pixel in the Sub, Average and Paeth filters.
     */
    private final int bytesPerPixel;
    private final int filterType;
    /**
     * Bytes per row without the filter byte; row i starts at data offset stride * i.
     */
    private final int stride;

    public AdaptiveFilterWriter(PixelSink next, int stride, int tileRows, int bytesPerPixel, int filterType) {
        this.next = next;
        this.stride = stride;
        this.tileRows = tileRows;
        this.bytesPerPixel = bytesPerPixel;
        this.filterType = filterType;
    }

    public PixelSink getNext() {
        return next;
    }

    @Override
    public void write(Rectangle2 rect, byte[] data, Point2 src, Point2 dst) {
        // When the height differs from tileRows, row 0 is always sent with filter type 0 and only
        // later rows use filterType. Otherwise every row, row 0 included, uses filterType.
        if (tileRows != rect.getHeight()) {
            byte[] filtered = filterNone(data, 0);
            next.write(new Rectangle2(0, 0, stride, 1), filtered, src.copy(), dst.copy());
            for (int i = 1; i < rect.getHeight(); i++) {
                byte[] row = applyFilter(data, i);
                next.write(new Rectangle2(0, i, stride, 1), row, src.copy(), dst.copy());
            }
        } else {
            for (int i = 0; i < rect.getHeight(); i++) {
                byte[] row = applyFilter(data, i);
                next.write(new Rectangle2(0, i, stride, 1), row, src.copy(), dst.copy());
            }
        }
    }

    /**
     * Only the progress-free write is supported; this overload always throws.
     */
    @Override
    public void write(Rectangle2 rect, byte[] data, Point2 src, Point2 dst, ProgressInfo progress) {
        throw new NotImplementedException();
    }

    // Chooses the filtered row whose bytes have the smallest sum.
    private byte[] pickBestFilter(byte[] data, int i) {
        // Sums skip index 0, the type byte, and read each byte unsigned, so a difference of -1
        // counts as 255.
        byte[][] candidates = new byte[5][];
        candidates[0] = filterNone(data, i);
        candidates[1] = filterSub(data, i);
        candidates[2] = filterUp(data, i);
        candidates[3] = filterAverage(data, i);
        candidates[4] = filterPaeth(data, i);
        int bestSum = 0;
        int bestIndex = 0;
        for (int x = 1; x < candidates[0].length; x++) {
            bestSum += candidates[0][x] & 0xff;
        }
        for (int k = 1; k < 5; k++) {
            int sum = 0;
            for (int m = 1; m < candidates[k].length; m++) {
                sum += candidates[k][m] & 0xff;
            }
            // Strict less-than keeps the earlier candidate on ties, so None wins any tie. For raw
            // bytes 200, 200 with one-byte pixels, None sums 400 while Sub gives 200, 0 summing
            // 200, so Sub is chosen.
            if (sum < bestSum) {
                bestSum = sum;
                bestIndex = k;
            }
        }
        return candidates[bestIndex];
    }

    /**
     * Type 3 predicts each byte as floor((left + up) / 2), with missing neighbors as zero. Raw 100
     * with left 50 and up 70 stores 100 - 60 = 40.
     */
    private byte[] filterAverage(byte[] data, int i) {
        int stride = this.stride;
        int bytesPerPixel = this.bytesPerPixel;
        byte[] filtered = new byte[stride + 1];
        filtered[0] = 3;
        if (i == 0) {
            System.arraycopy(data, 0, filtered, 1, bytesPerPixel);
            for (int x = bytesPerPixel; x < stride; x++) {
                filtered[x + 1] = (byte) ((data[x] & 0xff) - (data[x - bytesPerPixel] & 0xff) / 2);
            }
        } else {
            // The first pixel of a later row has no left neighbor, so only half the byte above is
            // subtracted.
            for (int x = 0; x < bytesPerPixel; x++) {
                filtered[x + 1] = (byte) ((data[stride * i + x] & 0xff) - (data[stride * (i - 1) + x] & 0xff) / 2);
            }
            for (int x = bytesPerPixel; x < stride; x++) {
                filtered[x + 1] = (byte) ((data[stride * i + x] & 0xff)
                        - ((data[stride * i + x - bytesPerPixel] & 0xff) + (data[stride * (i - 1) + x] & 0xff)) / 2);
            }
        }
        return filtered;
    }

    /**
     * Values 0 to 4 map to the single filters and 5 maps to pickBestFilter. Any other value throws
     * ArgumentOutOfRangeException only when write filters a row, not in the constructor.
     */
    private byte[] applyFilter(byte[] data, int i) {
        switch (filterType) {
            case 0:
                return filterNone(data, i);
            case 1:
                return filterSub(data, i);
            case 2:
                return filterUp(data, i);
            case 3:
                return filterAverage(data, i);
            case 4:
                return filterPaeth(data, i);
            case 5:
                return pickBestFilter(data, i);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    private byte[] filterNone(byte[] data, int i) {
        int stride = this.stride;
        byte[] filtered = new byte[stride + 1];
        System.arraycopy(data, stride * i, filtered, 1, stride);
        filtered[0] = 0;
        return filtered;
    }

    /**
     * Type 4 subtracts PaethPredictor.predict of the left, up and up-left bytes, passing zero for
     * each neighbor outside the block.
     */
    private byte[] filterPaeth(byte[] data, int i) {
        int stride = this.stride;
        int bytesPerPixel = this.bytesPerPixel;
        byte[] filtered = new byte[stride + 1];
        filtered[0] = 4;
        if (i == 0) {
            for (int x = 0; x < bytesPerPixel; x++) {
                filtered[x + 1] = (byte) ((data[x] & 0xff) - (PaethPredictor.predict((byte) 0, (byte) 0, (byte) 0) & 0xff));
            }
            for (int x = bytesPerPixel; x < stride; x++) {
                byte left = data[i * stride + x - bytesPerPixel];
                filtered[x + 1] = (byte) ((data[x] & 0xff) - (PaethPredictor.predict(left, (byte) 0, (byte) 0) & 0xff));
            }
        } else {
            for (int x = 0; x < bytesPerPixel; x++) {
                byte up = data[(i - 1) * stride + x];
                filtered[x + 1] = (byte) ((data[stride * i + x] & 0xff) - (PaethPredictor.predict((byte) 0, up, (byte) 0) & 0xff));
            }
            for (int x = bytesPerPixel; x < stride; x++) {
                byte left = data[i * stride + x - bytesPerPixel];
                byte up = data[(i - 1) * stride + x];
                byte upLeft = data[(i - 1) * stride + x - bytesPerPixel];
                filtered[x + 1] = (byte) ((data[i * stride + x] & 0xff) - (PaethPredictor.predict(left, up, upLeft) & 0xff));
            }
        }
        return filtered;
    }

    /**
     * Type 1 subtracts the byte bytesPerPixel back in the same row. The cast wraps modulo 256, so
     * raw 10 with left 250 stores 16.
     */
    private byte[] filterSub(byte[] data, int i) {
        int stride = this.stride;
        int bytesPerPixel = this.bytesPerPixel;
        byte[] filtered = new byte[stride + 1];
        for (int x = 0; x < bytesPerPixel; x++) {
            filtered[x + 1] = data[stride * i + x];
        }
        for (int x = bytesPerPixel; x < stride; x++) {
            filtered[x + 1] = (byte) ((data[stride * i + x] & 0xff) - (data[stride * i + x - bytesPerPixel] & 0xff));
        }
        filtered[0] = 1;
        return filtered;
    }

    /**
     * Type 2 subtracts the byte directly above; row 0 has no row above, so it is copied as is.
     */
    private byte[] filterUp(byte[] data, int i) {
        int stride = this.stride;
        byte[] filtered = new byte[stride + 1];
        filtered[0] = 2;
        if (i != 0) {
            for (int x = 0; x < stride; x++) {
                filtered[x + 1] = (byte) ((data[x + stride * i] & 0xff) - (data[x + stride * (i - 1)] & 0xff));
            }
        } else {
            System.arraycopy(data, stride * i, filtered, 1, stride);
        }
        return filtered;
    }
}
