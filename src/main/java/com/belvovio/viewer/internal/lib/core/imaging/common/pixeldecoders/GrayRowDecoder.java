/*
 * Converts a row of floating-point grayscale samples into opaque gray ARGB ints. Samples four
 * bytes wide are read as floats, and samples of any other width are read as doubles. The bytes are
 * reversed first when the byte order is not little-endian. Each value is then clamped to 0..1 and
 * scaled to 0..255. When blackIsZero is false the level is inverted, so 1.0 becomes black.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class GrayRowDecoder extends ScanlineConverterBase {
    private final int bytesPerSample;
    private final byte[] sampleBytes;
    private final boolean swapBytes;
    private final boolean blackIsZero;

    public GrayRowDecoder(int samplesPerPixel, int bitsPerPixel, int bytesPerPixel, Rectangle2 scanlineArea, int byteOrder, boolean blackIsZero) {
        super(samplesPerPixel, bitsPerPixel, bytesPerPixel, scanlineArea.copy());
        // The sample width in bytes is samplesPerPixel / 8; it chooses float or double decoding
        // and sizes the scratch array.
        this.bytesPerSample = samplesPerPixel / 8;
        // Scratch array reused by every read, so each sample overwrites the bytes of the previous
        // one.
        this.sampleBytes = new byte[this.bytesPerSample];
        this.swapBytes = isBigEndian(byteOrder);
        this.blackIsZero = blackIsZero;
    }

    @Override
    protected void convertRow(Object outputBuffer, int[] currentIndex, ByteBuffer2 buffer, int inputPos, int stride, int samplesPerPixel) {
        // 0xFF000000, making every output pixel fully opaque.
        int alphaMask = -16777216;
        // 4-byte samples are floats, wider ones doubles; both become opaque gray RGB
        if (this.bytesPerSample == 4) {
            int[] output = TypeHelper.cast(outputBuffer, int[].class);
            for (int n = 0; n < samplesPerPixel; n++) {
                // Samples sit back to back from inputPos, which is not itself advanced; a sample
                // of 0.5 gives 255 * 0.5 + 0.5 = 128.0 before conversion.
                int pixel = TypeHelper.toInt(255.0F * clampUnit(this.readFloatSample(buffer, inputPos + n * this.bytesPerSample)) + 0.5F);
                if (!this.blackIsZero) {
                    pixel = 255 - pixel;
                }
                // The same level goes into red, green and blue.
                output[currentIndex[0]++] = alphaMask | pixel << 16 | pixel << 8 | pixel;
            }
        } else {
            int[] output = TypeHelper.cast(outputBuffer, int[].class);
            for (int n = 0; n < samplesPerPixel; n++) {
                int pixel = TypeHelper.toInt(255.0D * clampUnit(this.readDoubleSample(buffer, inputPos + n * this.bytesPerSample)) + 0.5D);
                if (!this.blackIsZero) {
                    pixel = 255 - pixel;
                }

                output[currentIndex[0]++] = alphaMask | pixel << 16 | pixel << 8 | pixel;
            }
        }

    }

    /**
     * Clamps to 0..1; a NaN fails both comparisons and is returned unchanged.
     */
    private static float clampUnit(float floatValue) {
        if ((double)floatValue > 1) {
            return 1;
        } else {
            return floatValue < 0 ? 0 : floatValue;
        }
    }

    private static double clampUnit(double doubleValue) {
        if ((double)doubleValue > 1) {
            return 1;
        } else {
            return doubleValue < 0 ? 0 : doubleValue;
        }
    }

    private float readFloatSample(ByteBuffer2 buffer, int inputPos) {
        // The loaded bytes are reversed in place when swapBytes is set, before BitConverter2
        // interprets them.
        loadBytes(buffer, inputPos, this.sampleBytes);
        if (this.swapBytes) {
            ArrayUtils2.reverse(ArrayUtils2.wrap(sampleBytes));
        }
        return BitConverter2.toSingle(this.sampleBytes, 0);
    }

    private double readDoubleSample(ByteBuffer2 buffer, int inputPos) {
        loadBytes(buffer, inputPos, this.sampleBytes);
        if (this.swapBytes) {
            ArrayUtils2.reverse(ArrayUtils2.wrap(this.sampleBytes));
        }
        return BitConverter2.toDouble(this.sampleBytes, 0);
    }

    private static void loadBytes(ByteBuffer2 buffer, int inputPos, byte[] dest) {
        ByteRegionBuffer.copyToBytes(buffer, inputPos, dest, 0L, dest.length);
    }

    // 18761 is the "II" (little-endian) byte order marker
    private static boolean isBigEndian(int byteOrder) {
        // True for every order value except 18761, so any unrecognised marker is handled as
        // big-endian.
        return 1 != (byteOrder == 18761 ? 1 : 0);
    }
}
