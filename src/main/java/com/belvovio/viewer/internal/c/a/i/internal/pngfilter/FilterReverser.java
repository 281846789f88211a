/*
 * Undoes PNG scanline filters on a buffer of rows, each a filter type byte followed by rowLength
 * sample bytes. It returns the sample bytes of every row joined together, without the type bytes.
 * Reconstruction writes back into the caller's array and runs rows top to bottom and bytes left to
 * right, because each byte adds predictions from neighbors already restored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pngfilter;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class FilterReverser {
    private int stride = 0;
    private int bytesPerPixel = 0;

    public FilterReverser(int rowLength, int bitDepth, int channels) {
        // Counts whole bytes per channel, with depths below 8 counted as one byte. 16-bit RGBA
        // gives 2 * 4 = 8, and 4-bit gray gives 1.
        bytesPerPixel = (bitDepth >= 8 ? bitDepth >> 3 : 1) * channels;
        // The extra byte holds each row's filter type.
        stride = rowLength + 1;
    }

    public byte[] unfilter(byte[] data) {
        MemoryStream2 stream = new MemoryStream2();
        // Integer division ignores any trailing partial row.
        int rows = data.length / stride;
        for (int row = 0; row < rows; row++) {
            byte filter = data[stride * row];
            if ((filter & 0xff) != 0) {
                // The switch sees the signed byte, so every type from 5 upward, including those
                // above 127, reaches the default and throws ArgumentException. Type 0 skips the
                // switch and is copied as stored.
                switch (filter) {
                    case 1:
                        reconstructSub(data, row, stride);
                        break;
                    case 2:
                        reconstructUp(data, row, stride);
                        break;
                    case 3:
                        reconstructAverage(data, row, stride);
                        break;
                    case 4:
                        reconstructPaeth(data, row, stride);
                        break;
                    default:
                        throw new ArgumentException();
                }
            }
            // Copies the restored bytes after the type byte, rowLength in all.
            stream.write(data, row * stride + 1, stride - 1);
        }
        return stream.toArray();
    }

    /**
     * Adds floor((left + up) / 2), with missing neighbors as zero. Stored 40 with restored left 50
     * and up 70 gives 100.
     */
    private void reconstructAverage(byte[] data, int row, int stride) {
        if (row == 0) {
            for (int x = 1 + bytesPerPixel; x < stride; x++) {
                byte left = data[row * stride + x - bytesPerPixel];
                data[row * stride + x] = (byte) ((data[row * stride + x] & 0xff)
                        + MathHelper.Floor((left & 0xff) / 2.0));
            }
        } else {
            // The first pixel has no left neighbor, so it adds only half the byte above.
            for (int x = 1; x <= bytesPerPixel; x++) {
                data[row * stride + x] = (byte) ((data[row * stride + x] & 0xff)
                        + MathHelper.Floor((data[(row - 1) * stride + x] & 0xff) / 2.0));
            }
            for (int x = 1 + bytesPerPixel; x < stride; x++) {
                byte left = data[row * stride + x - bytesPerPixel];
                byte up = data[(row - 1) * stride + x];
                data[row * stride + x] = (byte) ((data[row * stride + x] & 0xff)
                        + MathHelper.Floor(((left & 0xff) + (up & 0xff)) / 2.0));
            }
        }
    }

    /**
     * Adds PaethPredictor.predict of the restored left, up and up-left bytes. On the first row
     * only left is passed, with up and up-left as zero.
     */
    private void reconstructPaeth(byte[] data, int row, int stride) {
        if (row == 0) {
            data[0] = (byte) ((data[0] & 0xff) + (PaethPredictor.predict((byte) 0, (byte) 0, (byte) 0) & 0xff));
            for (int x = 1 + bytesPerPixel; x < stride; x++) {
                byte left = data[row * stride + x - bytesPerPixel];
                data[row * stride + x] = (byte) ((data[row * stride + x] & 0xff)
                        + (PaethPredictor.predict(left, (byte) 0, (byte) 0) & 0xff));
            }
        } else {
            for (int x = 1; x <= bytesPerPixel; x++) {
                data[row * stride + x] = (byte) ((data[row * stride + x] & 0xff)
                        + (PaethPredictor.predict((byte) 0, data[(row - 1) * stride + x], (byte) 0) & 0xff));
            }
            for (int x = 1 + bytesPerPixel; x < stride; x++) {
                byte left = data[row * stride + x - bytesPerPixel];
                byte up = data[(row - 1) * stride + x];
                byte upLeft = data[(row - 1) * stride + x - bytesPerPixel];
                data[row * stride + x] = (byte) ((data[row * stride + x] & 0xff)
                        + (PaethPredictor.predict(left, up, upLeft) & 0xff));
            }
        }
    }

    /**
     * Adds the restored byte bytesPerPixel back, leaving the first pixel as stored. The cast
     * wraps, so stored 16 with left 250 gives 10.
     */
    private void reconstructSub(byte[] data, int row, int stride) {
        for (int x = 1 + bytesPerPixel; x < stride; x++) {
            byte left = data[row * stride + x - bytesPerPixel];
            data[row * stride + x] = (byte) ((data[row * stride + x] & 0xff) + (left & 0xff));
        }
    }

    private void reconstructUp(byte[] data, int row, int stride) {
        // Row 0 has a zero row above it, so its bytes are already final.
        if (row == 0) {
            return;
        }
        for (int x = 1; x < stride; x++) {
            byte up = data[(row - 1) * stride + x];
            data[row * stride + x] = (byte) ((data[row * stride + x] & 0xff) + (up & 0xff));
        }
    }
}
