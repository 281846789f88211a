/*
 * Decodes grayscale samples into opaque gray ARGB ints. The samples are 32-bit floats or, for any
 * other sample width, 64-bit doubles, in the byte order chosen at construction. Each sample is
 * clamped to [0, 1], scaled to 0..255 with rounding, optionally inverted, and copied into R, G and
 * B. It keeps no per-row state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitconverters.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;

public class FloatGrayDecoder extends AbstractBitmapConverter {

    private final int bytesPerSample;
    private final BitConverter2.EndianCodec sampleReader;
    /**
     * Scratch copy of one sample, shared by every read on this instance so the codec can always
     * parse from index 0.
     */
    private final byte[] sampleBuffer;
    private final boolean straightOutput;

    public FloatGrayDecoder(int bitsPerPixel, int width, int height, Rectangle2 absoluteCoordinates, int bitmapByteOrder, boolean straightOutput) {
        super(bitsPerPixel, width, height, absoluteCoordinates);
        bytesPerSample = bitsPerPixel / 8;
        sampleBuffer = new byte[bytesPerSample];
        // 18761 is 0x4949, the "II" byte order mark
        this.sampleReader = bitmapByteOrder == 18761 ? BitConverter2.LITTLE_ENDIAN : BitConverter2.BIG_ENDIAN;
        this.straightOutput = straightOutput;
    }

    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 sourceBuff, int sourceOffset, int bitOffset, int sourceWidth) {
        int[] rgbValues = (int[]) target;

        if (bytesPerSample == 4) {
            for (int i = 0; i < sourceWidth; i++) {
                // Adding 0.5 before the int cast rounds to nearest: 0.5 maps to 128, 1.0 to 255
                // and 0.0 to 0.
                int value = (int) (0.5f + 255f * clampUnit(readFloatSample(sourceBuff, sourceOffset + i * bytesPerSample)));
                // When straightOutput is false the gray is inverted, so a sample of 0.0 becomes
                // white 255.
                if (!straightOutput) {
                    value = 255 - value;
                }

                rgbValues[index[0]++] = 0xff000000 | (value << 16) | (value << 8) | value;
            }
        } else {
            for (int i = 0; i < sourceWidth; i++) {
                int value = (int) (0.5 + 255d * clampUnit(readDoubleSample(sourceBuff, sourceOffset + i * bytesPerSample)));
                if (!straightOutput) {
                    value = 255 - value;
                }

                rgbValues[index[0]++] = 0xff000000 | (value << 16) | (value << 8) | value;
            }
        }
    }

    /**
     * A NaN fails both comparisons and is returned unchanged; the later int cast then turns it
     * into 0.
     */
    private static float clampUnit(float value) {
        if (value > 1f)
            return 1f;
        else if (value < 0f)
            return 0f;
        else
            return value;
    }

    private static double clampUnit(double value) {
        if (value > 1f)
            return 1f;
        else if (value < 0f)
            return 0f;
        else
            return value;
    }

    @SuppressWarnings("Duplicates")
    private float readFloatSample(ByteBuffer2 sourceBuff, int offset) {
        // Copies bytesPerSample bytes into the scratch buffer before parsing, and the codec then
        // reads from its start.
        ByteRegionBuffer.copyBytes(sourceBuff, offset, sampleBuffer, 0L, sampleBuffer.length);
        return this.sampleReader.readFloat(sampleBuffer, 0);
    }

    private double readDoubleSample(ByteBuffer2 sourceBuff, int offset) {
        ByteRegionBuffer.copyBytes(sourceBuff, offset, sampleBuffer, 0L, sampleBuffer.length);
        return this.sampleReader.readDouble(sampleBuffer, 0);
    }
}
