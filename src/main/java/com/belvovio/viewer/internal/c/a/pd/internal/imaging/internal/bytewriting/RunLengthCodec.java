package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * RLE (Run-Length Encoding) codec.
 */
public final class RunLengthCodec {

    /**
     * Encodes an image with RLE (Run-Length Encoding) compression.
     *
     * @param imageData raw uncompressed pixels
     * @param width     image width in pixels
     * @param height    image height in pixels
     * @return Compressed data (each run is a header byte followed by pixel data),
     *         or {@code null} when encoding fails
     */
    public static byte[] encodeRle(byte[] imageData, int width, int height) {
        if (imageData == null) {
            throw new ArgumentNullException("imageData");
        }

        if (width <= 0 || height <= 0) {
            throw new ArgumentOutOfRangeException("width and height must be > 0.");
        }

        int bpp = imageData.length / width / height;
        if (width * bpp * height != imageData.length) {
            throw new ArgumentOutOfRangeException("ImageData has wrong Length.");
        }

        try {
            ByteSink buffer = new ByteSink();
            final int maxRun = 128;
            int stride = width * bpp;
            byte[] scanline = new byte[stride];

            for (int h = 0; h < height; h++) {
                int x = 0;

                // Read a line of pixels
                System.arraycopy(imageData, h * stride, scanline, 0, stride);
                while (x < stride) {
                    if (x >= stride - bpp) {
                        // Last pixel — write directly as a literal run
                        buffer.writeByte((byte) 0);
                        buffer.write(scanline, x, bpp);
                        break;
                    }

                    // Read as many identical pixels as possible
                    int len = 0;
                    boolean sameRun = ArgumentChecks.rangesEqual(
                        scanline, x, x + bpp, bpp);

                    for (int k = x + bpp;
                         k < MathUtils.min(x + (long) maxRun * bpp, stride) - bpp;
                         k += bpp) {

                        boolean isRepeatPixel = sameRun
                            ? ArgumentChecks.rangesEqual(scanline, x, k + bpp, bpp)
                            : ArgumentChecks.rangesEqual(scanline, k, k + bpp, bpp);

                        if (isRepeatPixel != sameRun) {
                            break;
                        }

                        len++;
                    }

                    // Write the header (extra pixel count, high bit for a repeat run) and the data
                    int runBytes = (len + 1) * bpp;

                    buffer.writeByte((byte) (sameRun ? len | 0x80 : len));
                    buffer.write(scanline, x, sameRun ? bpp : runBytes);

                    x += runBytes;
                }
            }

            return buffer.toArray();
        } catch (RuntimeException ex) {
            // Any failure while encoding yields null.
            return null;
        }
    }

    /**
     * Decodes an RLE-compressed image.
     *
     * @param imageBits compressed data
     * @param dataLen   uncompressed data length in bytes
     * @param bpp       bytes per pixel
     * @return Decompressed pixels
     */
    public static byte[] decodeRle(Stream2 imageBits, int dataLen, int bpp) {
        int currPos = 0;
        byte[] buff = new byte[1];

        byte[] symbol = new byte[bpp];
        byte[] outData0 = new byte[dataLen];

        do {
            readFully(imageBits, buff, 1);
            int length = (((buff[0] & 0xFF) & 0x7F) + 1) * bpp;
            if (length == 0) {
                break;
            }

            byte[] arr = new byte[length];

            byte firstByte = buff[0];
            boolean compressed = (firstByte & 0xFF) >= 0x80;

            if (compressed) {
                // Compressed data
                readFully(imageBits, symbol, symbol.length);
                for (int l = 0; l < arr.length;) {
                    for (int m = 0; m < symbol.length && l < arr.length; m++, l++) {
                        arr[l] = symbol[m];
                    }
                }
            } else {
                // Literal data
                readFully(imageBits, arr, arr.length);
            }

            int copyLen = Math.min(arr.length, dataLen - currPos);
            System.arraycopy(arr, 0, outData0, currPos, copyLen);

            currPos += copyLen;
        } while (currPos < dataLen);

        return outData0;
    }

    private static void readFully(Stream2 stream, byte[] buffer, int count) {
        int offset = 0;
        while (offset < count) {
            int read = stream.read(buffer, offset, count - offset);
            if (read <= 0) {
                throw new IllegalStateException("Unexpected end of RLE data.");
            }
            offset += read;
        }
    }

    /** Utility class — no instances allowed. */
    private RunLengthCodec() {
    }
}
