/*
 * Maps four-byte blue, green, red, alpha pixels to their nearest palette index and packs the
 * indices into output bytes from the high bits down. The byte being built is held in the buffer
 * field. It is written out and cleared when its bits run out or a row ends, so each row starts on
 * a fresh byte.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class BitPacker extends PackedPaletteConverter {

    private byte buffer;

    @Override
    protected void convertPacked(byte[] sourceBuffer, int sourceOffset, int pixelFrom,
                                 int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationOffset,
                                 int bufferedRowOffset, int initialShift) {
        for (int row = 0; row < bytesWidth; row++) {
            int bufferOffset = sourceOffset + row * lineSize;
            int byteOffset = destinationOffset + row * bufferedRowOffset;
            // The first byte of each row starts at initialShift; every later byte restarts at
            // shift.
            int shiftValue = initialShift;

            for (int col = 0; col < rowCount; col++) {
                int offset = col * bytesPerSample + bufferOffset;
                byte b = sourceBuffer[offset++];
                byte g = sourceBuffer[offset++];
                byte r = sourceBuffer[offset++];
                byte a = sourceBuffer[offset];

                int rgba = (((int) a & 0xFF) << 24) |
                        (((int) r & 0xFF) << 16) |
                        (((int) g & 0xFF) << 8) |
                        ((int) b & 0xFF);

                int index = palette.getNearestColorIndex(rgba);
                if (index > maxIndex) {
                    index = transparency;
                }

                // Write into buffer

                buffer = (byte) (buffer & 0xFF | (index << shiftValue) & 0xFF);

                // Shift in place values

                shiftValue -= sourceBitsPerPixel;

                // Write flush in place values

                if ((shiftValue < 0) || (col + 1 == rowCount)) {
                    // For example, with 4 bits per pixel and a shift of 4, the first pixel fills
                    // bits 4 to 7 and the second fills bits 0 to 3. The shift then drops to -4,
                    // which forces the write.
                    shiftValue = shift;
                    destinationBuffer[byteOffset++] = buffer;
                    buffer = (byte) 0;
                }
            }
        }
    }
}
