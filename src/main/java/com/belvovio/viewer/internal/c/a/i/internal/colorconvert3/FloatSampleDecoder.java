/*
 * Renders one floating-point sample per pixel as an opaque gray ARGB value. Samples of 4 bytes are
 * read as float and any other width as double, both in the byte order chosen in the constructor.
 * Each value is clamped to [0, 1] and scaled to 0..255. When invert is false the level is flipped,
 * so 0.0 comes out white. No running value carries between calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.BitConverters;

public class FloatSampleDecoder extends PaddedRasterStream {

    private final int bytesPerSample;
    /**
     * Scratch copy of one sample, reused by every read.
     */
    private final byte[] buffer;
    private final BitConverters.EndianConverter sampleReader;
    private final boolean invert;

    public FloatSampleDecoder(int bitsPerPixel, int rasterWidth, int rasterHeight, Rectangle2 boundingRectangle, int byteOrder, boolean invert) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle);
        this.bytesPerSample = bitsPerPixel / 8;
        this.buffer = new byte[this.bytesPerSample];
        // 18761 is 0x4949, the "II" (little-endian) byte order marker
        if (byteOrder == 18761) {
            this.sampleReader = BitConverters.LITTLE_ENDIAN;
        } else {
            // Any byte-order value other than the little-endian marker selects big-endian.
            this.sampleReader = BitConverters.BIG_ENDIAN;
        }
        this.invert = invert;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 data, int offset, int actualBitPtr, int count) {
        int[] argb = (int[]) (int[]) output;
        if (this.bytesPerSample == 4) {
            for (int i = 0; i < count; i++) {
                // Samples lie back to back, bytesPerSample apart, starting at offset.
                float vx = clamp(readFloat(data, offset + i * this.bytesPerSample));
                // Rounds half up: 0.25 gives 64.25, which casts to 64. Without invert that becomes
                // 191, so the pixel is 0xFFBFBFBF.
                int v = (int) (255.0f * vx + 0.5f);
                if (!invert) {
                    v = (255 - v);
                }
                argb[outIndex[0]++] = 0xFF000000 | v << 16 | v << 8 | v;
            }
        } else {
            for (int i = 0; i < count; i++) {
                double vx = clamp(readDouble(data, offset + i * this.bytesPerSample));
                int v = (int) (255.0 * vx + 0.5);
                if (!invert) {
                    v = (255 - v);
                }
                argb[outIndex[0]++] = 0xFF000000 | v << 16 | v << 8 | v;
            }
        }
    }

    /**
     * A NaN fails both tests and is returned unchanged; the int cast in decodePixels then turns it
     * into 0.
     */
    private static float clamp(float value) {
        if (value > 1.0f) {
            return 1.0f;
        }
        if (value < 0.0f) {
            return 0.0f;
        }
        return value;
    }

    private static double clamp(double value) {
        if (value > 1.0f) {
            return 1.0f;
        }
        if (value < 0.0f) {
            return 0.0f;
        }
        return value;
    }

    private float readFloat(ByteBuffer2 data, int offset) {
        BufferBase.copy(data, offset, buffer, 0L, buffer.length);
        return sampleReader.toFloat(buffer, 0);
    }

    private double readDouble(ByteBuffer2 data, int offset) {
        BufferBase.copy(data, offset, buffer, 0L, buffer.length);
        return sampleReader.toDouble(buffer, 0);
    }

}
