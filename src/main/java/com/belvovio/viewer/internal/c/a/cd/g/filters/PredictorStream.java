package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Size2;

/**
 * Pixel buffer that keeps 32-bit pixels as delta-coded byte planes in an inner buffer.
 */
public class PredictorStream extends PixelBuffer {

    /**
     * Holds the delta-coded planes; getBytes hands these out as they are, not the decoded pixels.
     */
    private ZipPixelBuffer innerCodec;

    /**
     * Every pixel is 32 bits, so each row is split into four byte planes.
     */
    public PredictorStream(byte[] data, Size2 imageSize) {
        super(imageSize, 32);

        innerCodec = new ZipPixelBuffer(data, imageSize, 32);
    }

    @Override
    protected boolean copiesInput() {
        return false;
    }

    @Override
    public byte[] getBytes() {
        return this.innerCodec.getBytes();
    }

    @Override
    public void readBytes(byte[] pixels) {
        // An empty array returns at once, without touching the inner codec.
        if (pixels.length == 0) {
            return;
        }

        // Decoding rewrites its input in place while it runs the sums, so the codec is read into a
        // scratch array rather than into the caller's array.
        byte[] data = new byte[pixels.length];
        innerCodec.readBytes(data);

        decodeDeltaRows(data, pixels);
    }

    @Override
    public void writeBytes(byte[] pixels) {
        if (pixels.length == 0) {
            return;
        }

        // Encoding goes through a scratch array so the caller's pixels are left unchanged.
        byte[] data = new byte[pixels.length];
        encodeDeltaRows(pixels, data);

        innerCodec.writeBytes(data);
    }

    /**
     * Splits pixels into byte planes and delta-encodes each row.
     *
     * @param input  Pixels.
     * @param output Encoded pixels.
     */
    private void encodeDeltaRows(byte[] input, byte[] output) {
        int offset = 0;
        final int bottom = this.getImage().getHeight(), right = this.getImage().getWidth();
        final int stride = getRowBytes();

        for (int y = 0; y < bottom; ++y) {
            int num1 = right;
            int num2 = 2 * num1;
            int num3 = 3 * num1;
            int index1 = 4 * right * (y + 1);
            int num4 = stride;
            int x = 4 * right * y;

            // Byte x+3 of each pixel goes to plane 0, x+2 to plane 1, and so on, as
            // decodeDeltaRows reads them back; plane k starts k*width bytes into the row.
            for (int index2 = 0; x < index1; x += 4) {
                output[index2 + offset] = input[x + 3];
                output[index2 + num1 + offset] = input[x + 2];
                output[index2 + num2 + offset] = input[x + 1];
                output[index2 + num3 + offset] = input[x];
                ++index2;
            }

            int xEnd = offset + num4;
            // Walks backwards so each byte subtracts its left neighbour before that neighbour is
            // itself replaced. The first byte of the row stays as it is. Byte arithmetic wraps mod
            // 256, so 10, 12, 15 becomes 10, 2, 3.
            for (x = xEnd - 1; x > offset; --x)
                output[x] = (byte)((int)output[x] - (int)output[x - 1]);

            offset += num4;
        }
    }

    /**
     * Restores the original pixels from the encoded delta bytes.
     *
     * @param input  Encoded pixels.
     * @param output Restored pixels.
     */
    private void decodeDeltaRows(byte[] input, byte[] output) {
        int rowOffset = 0;
        int outputOffset = 0;
        final int h = this.getImage().getHeight(), w = this.getImage().getWidth();

        for (int y = 0; y < h; ++y) {
            int srcStart = rowOffset;
            int xEnd = srcStart + getRowBytes();

            // Running sum from left to right undoes the row delta, so 10, 2, 3 becomes 10, 12, 15
            // again. It must finish before the planes are gathered below.
            for (int x = rowOffset + 1; x < xEnd; ++x)
                input[x] = (byte)((int)input[x] + (int)input[x - 1]);

            int num1 = w;
            int num2 = 2 * num1;
            int num3 = 3 * num1;
            int srcOffset = srcStart;
            int outputOffsetEnd = outputOffset + 4 * w;

            int index = 0;
            // Planes go back in reverse order: plane 0 lands in byte 3 of each pixel and plane 3
            // in byte 0.
            for (int j = outputOffset; j < outputOffsetEnd; j += 4)
            {
                output[j + 3] = input[srcOffset + index];
                output[j + 2] = input[srcOffset + index + num1];
                output[j + 1] = input[srcOffset + index + num2];
                output[j] = input[srcOffset + index + num3];
                ++index;
            }

            // Input rows advance by getRowBytes, output rows by 4*width.
            rowOffset = xEnd;
            outputOffset += 4 * w;
        }
    }
}
