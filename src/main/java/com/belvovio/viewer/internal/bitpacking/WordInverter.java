/*
 * Inverts 16-bit samples in place, replacing each sample s with 65535 - s in every column. Each
 * sample is read and written in the byte order chosen at construction.
 */
package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

public class WordInverter extends PredictorBase {

    private final int bytesPerRow;
    private final boolean littleEndian;
    private final int samplesPerRow;

    public WordInverter(int bitsPerPixel, int bufferWidth, int bufferHeight, Rectangle2 sourceRectangle, int byteOrder) {
        super(bitsPerPixel, bufferWidth, bufferHeight, sourceRectangle.copy());

        bytesPerRow = bitsPerPixel / 8;
        // Only the value 0x4949 selects little-endian order; every other value is handled as
        // big-endian.
        littleEndian = byteOrder == 0x4949;

        // Number of 16-bit samples per column; an odd byte count leaves the last byte untouched,
        // so 24 bits per pixel gives 3 bytes and 1 sample.
        samplesPerRow = bytesPerRow / 2;
    }

    @Override
    protected void predictRow(int[] outputOffset, ByteBuffer2 sourceBuffer, int sourceOffset,
                              int sourceStride, int columnsCount) {
        if (littleEndian) {
            for (int i = 0; i < columnsCount; ++i) {
                for (int channelOffset = 0; channelOffset < samplesPerRow; ++channelOffset) {
                    int sample = (
                            ((sourceBuffer.readByte(sourceOffset + 2 * channelOffset + 1) & 0xFF) << 8) |
                                    (sourceBuffer.readByte(sourceOffset + 2 * channelOffset) & 0xFF & 0xFFFF) & 0xFFFF
                    );

                    // Subtraction binds tighter than the mask, so this is (65535 - sample) &
                    // 0xFFFF; little-endian bytes 0x34 0x12 read as 0x1234, become 0xEDCB and are
                    // written back as 0xCB 0xED.
                    sample = 65535 - sample & 0xFFFF;
                    sourceBuffer.writeByte(sourceOffset + 2 * channelOffset + 1, (byte) (sample >> 8));
                    sourceBuffer.writeByte(sourceOffset + 2 * channelOffset, (byte) (sample & 0xFF));
                }

                sourceOffset += bytesPerRow;
            }
        } else {
            for (int i = 0; i < columnsCount; ++i) {
                for (int channelOffset = 0; channelOffset < samplesPerRow; ++channelOffset) {
                    int sample = (
                            ((sourceBuffer.readByte(sourceOffset + 2 * channelOffset) & 0xFF) << 8) |
                                    (sourceBuffer.readByte(sourceOffset + 2 * channelOffset + 1) & 0xFF & 0xFFFF) & 0xFFFF
                    );

                    sample = 65535 - sample & 0xFFFF;
                    sourceBuffer.writeByte(sourceOffset + 2 * channelOffset, (byte) (sample >> 8));
                    sourceBuffer.writeByte(sourceOffset + 2 * channelOffset + 1, (byte) (sample & 0xFF));
                }

                sourceOffset += bytesPerRow;
            }
        }

        outputOffset[0] += columnsCount;
    }

}
