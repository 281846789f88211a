package com.belvovio.viewer.internal.c.a.i.internal.encoding;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.buffers.ByteWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Run-length encoding and decoding codec for image data.
 * Encodes/decodes pixel rows in packets of at most 128 pixels;
 * packets with MSB set indicate a repeated color run, otherwise raw literal pixels follow.
 */
public final class RunLengthCodec {
    
    private RunLengthCodec() {
    }
    
    /**
     * Encodes raw pixel data using run-length encoding into a byte array.
     * @param imageData The raw pixel data bytes to encode.
     * @param width The image width in pixels.
     * @param height The image height in pixels.
     * @return RLE-encoded byte array, or null if encoding fails.
     */
    public static byte[] encodeRle(byte[] imageData, int width, int height) {
        if (imageData == null) {
            throw new ArgumentNullException("imageData");
        } else if (width <= 0 || height <= 0) {
            throw new ArgumentOutOfRangeException("width and height must be > 0.");
        } else {
            // Pixel size is inferred by integer division. For example, 80 bytes at 10x2 gives 4.
            // Then 81 bytes would also give 4 but fail the check below.
            int pixelSize = imageData.length / width / height;
            int rowLength = width * pixelSize;
            if (rowLength * height != imageData.length) {
                throw new ArgumentOutOfRangeException("imageData", "Wrong imageData.length.");
            } else {
                try {
                    ByteWriter resultStream = new ByteWriter();
                    byte[] buffer = new byte[rowLength];

                    for (int i = 0; i < height; ++i) {
                        int current = 0;
                        System.arraycopy(imageData, i * rowLength, buffer, 0, rowLength);

                        while (current < rowLength) {
                            // The last pixel of a row is written as a one-pixel literal packet
                            // with header 0.
                            if (current >= rowLength - pixelSize) {
                                resultStream.writeByte((byte) 0);
                                resultStream.writeRange(buffer, current, pixelSize);
                                break;
                            }

                            // A run packet starts when the next pixel equals the current one.
                            boolean isRLE = ArrayUtil.regionEquals(buffer, current, current + pixelSize, pixelSize);
                            int nextValue = 0;

                            // A packet never spans more than 128 pixels or crosses the row end. A
                            // run stops at the first pixel unlike the current one, and a literal
                            // stops where two neighbours match.
                            for (int next = current + pixelSize; (long) next < MathHelper.Min((long) (current + 128L * (long) pixelSize), rowLength) - (long) pixelSize; next += pixelSize) {
                                if (isRLE ^ ArrayUtil.regionEquals(buffer, isRLE ? current : next, next + pixelSize, pixelSize)) {
                                    break;
                                }
                                ++nextValue;
                            }

                            int chunkSize = (nextValue + 1) * pixelSize;
                            // The header holds the pixel count minus 1 in its low 7 bits, with bit
                            // 7 set for a run. For example, nextValue 4 as a run gives 0x84,
                            // covering 5 pixels with one stored.
                            resultStream.writeByte((byte) (isRLE ? nextValue | 128 : nextValue));
                            resultStream.writeRange(buffer, current, isRLE ? pixelSize : chunkSize);
                            current += chunkSize;
                        }
                    }

                    return resultStream.toByteArray();
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
    }
    
    /**
     * Decodes RLE-encoded pixel data from a stream into a byte array. Iterates chunks with packet count byte;
     * MSB set indicates a repeated color run, otherwise raw pixel data follows. Concatenates chunks until
     * uncompressedLength bytes are accumulated.
     * @param stream The input stream containing encoded data.
     * @param uncompressedLength The expected size of the decoded output in bytes.
     * @param pixelSize The size of one pixel in bytes (e.g., 4 for ARGB).
     * @return Decoded byte array of length uncompressedLength.
     */
    public static byte[] decodeRle(Stream2 stream, int uncompressedLength, int pixelSize) {
        int totalRead = 0;
        byte[] chunk = new byte[1];
        byte[] pixel = new byte[pixelSize];
        byte[] result = new byte[uncompressedLength];

        // do-while reads at least one header byte even when uncompressedLength is 0.
        do {
            if (stream.read(chunk, 0, 1) <= 0) {
                // If the stream ends early, the rest of the result stays zero but keeps its full
                // length.
                break;
            }
            // The count is 1 to 128 pixels, so 0x84 means a run of 5.
            int runLength = (chunk[0] & 255 & 127) + 1;
            byte[] pixelData = new byte[runLength * pixelSize];

            if ((chunk[0] & 255) >= 128) {
                if (!readFully(stream, pixel, pixelSize)) {
                    break;
                }

                for (int i = 0; i < pixelData.length; ++i) {
                    pixelData[i] = pixel[i % pixelSize];
                }
            } else if (!readFully(stream, pixelData, pixelData.length)) {
                break;
            }

            // A packet that goes past the expected size is cut off, and its remaining bytes are
            // dropped.
            int copyLength = Math.min(pixelData.length, uncompressedLength - totalRead);
            System.arraycopy(pixelData, 0, result, totalRead, copyLength);
            totalRead += copyLength;
        } while (totalRead < uncompressedLength);

        return result;
    }

    // Reads count bytes, looping over short reads; false when the stream ends first.
    private static boolean readFully(Stream2 stream, byte[] buffer, int count) {
        int offset = 0;
        while (offset < count) {
            int read = stream.read(buffer, offset, count - offset);
            if (read <= 0) {
                return false;
            }
            offset += read;
        }
        return true;
    }

}
