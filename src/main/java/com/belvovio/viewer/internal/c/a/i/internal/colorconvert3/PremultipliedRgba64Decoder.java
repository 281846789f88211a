/*
 * Reads 16-bit red, green, blue and alpha samples in the configured byte order and divides the
 * colour samples by alpha, scaling them back to the full 0..65535 range. Each pixel is then packed
 * into a long with alpha in the top 16 bits.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PremultipliedRgba64Decoder extends PaddedRasterStream {

    private final int bytesPerPixel;
    /**
     * True only when the byte order value is 0x4949.
     */
    private final boolean littleEndian;

    public PremultipliedRgba64Decoder(int bitsPerPixel, int bufferWidth, int bufferHeight,
                                      Rectangle2 sourceRectangle, int byteOrder) {
        super(bitsPerPixel, bufferWidth, bufferHeight, sourceRectangle.copy());

        this.bytesPerPixel = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void decodePixels(Object targetBuffer, int[] targetOffset, ByteBuffer2 sourceBuffer,
                                int sourceOffset, int sourceStride, int columnsCount) {
        long[] resultBuffer = TypeHelper.cast(targetBuffer, long[].class);
        boolean isLittleEndian = littleEndian;

        for (int i = 0; i < columnsCount; i++) {
            int redComponent;
            int greenComponent;
            int blueComponent;
            int alphaComponent;

            if (isLittleEndian) {
                redComponent = ((sourceBuffer.readByte(sourceOffset + 1) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset) & 0xFF);
                greenComponent = ((sourceBuffer.readByte(sourceOffset + 3) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 2) & 0xFF);
                blueComponent = ((sourceBuffer.readByte(sourceOffset + 5) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 4) & 0xFF);
                alphaComponent = ((sourceBuffer.readByte(sourceOffset + 7) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 6) & 0xFF);
            } else {
                redComponent = ((sourceBuffer.readByte(sourceOffset) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 1) & 0xFF);
                greenComponent = ((sourceBuffer.readByte(sourceOffset + 2) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 3) & 0xFF);
                blueComponent = ((sourceBuffer.readByte(sourceOffset + 4) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 5) & 0xFF);
                alphaComponent = ((sourceBuffer.readByte(sourceOffset + 6) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 7) & 0xFF);
            }

            // A zero alpha skips the scaling, which avoids dividing by zero and leaves the colour
            // samples as read.
            if (alphaComponent != 0) {
                float scaleFactor = 65535.0f / alphaComponent;

                // Example: red 16384 with alpha 32768 gives 16384 * 65535 / 32768 = 32767.5, and
                // adding 0.5 gives 32768.0 before rounding.
                redComponent = TypeHelper.roundToInt(redComponent * scaleFactor + 0.5);
                greenComponent = TypeHelper.roundToInt(greenComponent * scaleFactor + 0.5);
                blueComponent = TypeHelper.roundToInt(blueComponent * scaleFactor + 0.5);
            }

            // A colour sample above its alpha scales past 65535 and is clamped; red 40000 with
            // alpha 20000 would scale to about 131070.
            if (redComponent > 65535) {
                redComponent = 65535;
            }
            if (greenComponent > 65535) {
                greenComponent = 65535;
            }
            if (blueComponent > 65535) {
                blueComponent = 65535;
            }

            // Packed as alpha, red, green, blue from the top 16 bits down.
            resultBuffer[targetOffset[0]++] =
                    ((long) alphaComponent << 48) | ((long) redComponent << 32) |
                    ((long) greenComponent << 16) | blueComponent;

            sourceOffset += bytesPerPixel;
        }
    }
}
