/*
 * Turns floating-point grayscale samples into opaque gray ARGB ints. Each sample is copied into a
 * shared scratch buffer and byte-reversed when the source is little-endian. It is then read as a
 * float when 4 bytes wide, otherwise as a double. convertPixels makes two passes over the span:
 * the first finds the smallest and largest sample, the second stretches each sample linearly onto
 * 0..255 against those bounds. The stretch is per call, so one sample value can map to different
 * gray levels in different spans.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.core.render.ps.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.render.ps.internal.bytes.EmptyBytes;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;

public class GrayscaleDecoder extends PackedPixelWriter {

    private final int bytesPerSample;
    private final byte[] sampleBuffer;
    private final boolean littleEndian;
    private final boolean invert;


    public GrayscaleDecoder(int bitsPerPixel, int width, int stride, Rectangle region, int byteOrder, boolean invert) {
        super(bitsPerPixel, width, stride, region);
        this.bytesPerSample = bitsPerPixel / 8;
        // Scratch space reused by every readSample call, so one instance must not convert two
        // spans concurrently.
        this.sampleBuffer = new byte[this.bytesPerSample];

        this.littleEndian = isLittleEndian(byteOrder);
        this.invert = invert;
    }


    @Override
    protected void convertPixels(Object dstArray, int[] dstIndex, ByteSource src, int scan0, int bitOffset, int pixelCount) {
        int[] dst = TypeHelper.cast(dstArray, int[].class);

        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;

        // pass 1: find min and max
        for (int i = 0; i < pixelCount; i++) {
            int offset = scan0 + i * this.bytesPerSample;
            // Each sample is read twice, once per pass, because values are not kept between
            // passes.
            double sample = this.readSample(src, offset);

            min = MathUtils.min(min, sample);
            max = MathUtils.max(max, sample);
        }

        // pass 2: output
        for (int i = 0; i < pixelCount; i++) {
            int offset = scan0 + i * this.bytesPerSample;
            double sample = this.readSample(src, offset);
            // Example: samples 2.0, 4.0 and 6.0 give min 2 and max 6, so 4.0 maps to 255 * 2 / 4 =
            // 127.5 before TypeHelper.toInt.
            int value = TypeHelper.toInt(255.0 * (sample - min) / (max - min));
            // The value is flipped to 255 - value when invert is false and kept as is when invert
            // is true.
            if (!this.invert) {
                value = 0xFF - value;
            }
            dst[dstIndex[0]++] = (0xFF << 24) | (value << 16) | (value << 8) | value;
        }
    }

    private double readSample(ByteSource src, int offset) {
        this.readBytes(src, offset, this.sampleBuffer);

        if (this.littleEndian) {
            // Reversal is done in place on the shared buffer, after the copy and before decoding.
            EmptyBytes.reverse(this.sampleBuffer);
        }

        // Any width other than 4 bytes takes the double path, which decodes an 8-byte value.
        return this.bytesPerSample == 4
                ? ByteArrays.readFloat(this.sampleBuffer, 0)
                : ByteArrays.readDouble(this.sampleBuffer, 0);
    }

    private static void readBytes(ByteSource src, int offset, byte[] buffer) {
        BytePixelBuffer.copy(src, offset, buffer, 0L, buffer.length);
    }

    // 0x4949 is the "II" (Intel, little-endian) byte order marker
    private static boolean isLittleEndian(int byteOrder) {
        // Every marker other than 0x4949 yields false, meaning big-endian reading.
        return 1 == (byteOrder == 0x4949 ? 1 : 0);
    }
}
