/*
 * Writes ARGB ints as 4-bit palette indices, two per byte with the first in the high nibble, each
 * chosen as the palette's nearest color. With header compression 2 it instead builds a run-length
 * stream: each row becomes a list of count and value pairs closed by a 0, 0 marker, the whole
 * stream is closed by 0, 1, and the result is stored through setImageData. On the unpacked path,
 * scanlineSize's width is the byte stride and its height is the bit offset, 0 or 4, of each row's
 * first pixel.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.ImageSize;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.buffers.ByteBuilder;

public class Rle4Encoder extends BitmapDecoder {
    public Rle4Encoder(BmpHeader header, StreamContainer2 streamContainer, ColorPalette2 palette) {
        super(header, streamContainer, palette);
    }

    @Override
    protected void decodeScanline(byte imageData[], int argbData[], Rectangle2 bounds, ImageSize scanlineSize) {
        int bmpHeight = bounds.getHeight();
        int bmpWidth = bounds.getWidth();
        int compression = (int) getHeader().getCompression();
        if (compression == 2) {
            writeRle4(imageData, argbData, scanlineSize.copy(), bmpHeight, bmpWidth);
            return;
        }

        int index;
        for (int y = 0; y < bmpHeight; y++) {
            int pixelIndex = bmpWidth * y;
            index = scanlineSize.getWidth() * y;
            final int xStep = 4;
            int localWidth = bmpWidth;
            int localX = scanlineSize.getHeight();
            while (localWidth > 0) {
                // An offset of 0 fits two pixels into the byte and an offset of 4 fits one; later
                // bytes take two pixels each, and an odd width leaves a single pixel for the last
                // byte.
                int steps = MathUtils.min(localWidth, ((8 - localX) / xStep));
                byte nibbleValue = imageData[index];
                for (int i = 0; i < steps; i++) {
                    // The shift is 4 for the first nibble of a byte and 0 for the second, and
                    // ORing keeps any bits already in the buffer.
                    nibbleValue |= (byte) ((getPalette().getNearestColorIndex(argbData[pixelIndex++]) & 0x0f) << (8 - xStep - localX));
                    localX += xStep;
                }

                localWidth -= steps;
                imageData[index++] = nibbleValue;
                localX = 0;
            }
        }
    }

    private void writeRle4(byte imageData[], int argbData[], ImageSize scanlineSize, int bmpHeight, int bmpWidth) {
        int dataSize = 0;
        ByteBuilder imageBytesList = new ByteBuilder();
        for (int y = 0; y < bmpHeight; y++) {
            int pixelIndex = bmpWidth * y;
            int index = scanlineSize.getWidth() * y;
            final int xStep = 4;
            int localWidth = bmpWidth;
            int localX = scanlineSize.getHeight();

            byte value = 0;
            int bytesCount = 0;

            ByteBuilder byteList = new ByteBuilder();
            int pixelsCount = 0;
            while (localWidth > 0) {
                int steps = MathUtils.min(localWidth, ((8 - localX) / xStep));
                byte nibbleValue = imageData[index];
                for (int i = 0; i < steps; i++) {
                    nibbleValue |= (byte) ((getPalette().getNearestColorIndex(argbData[pixelIndex++])
                            & 0x0f) << (8 - xStep - localX));

                    localX += xStep;
                }

                // The row's first packed byte seeds the current run value, so that byte always
                // matches and starts the count.
                if (localWidth == bmpWidth) {
                    value = nibbleValue;
                }

                localWidth -= steps;

                // Each matching byte adds its pixels (2, or 1 for a last odd pixel), so a run stops
                // at 128 pixels. That still fits in one unsigned count byte.
                if (nibbleValue == value && (bytesCount < 127)) {
                    bytesCount += steps;
                } else {
                    // A differing byte, or a run that has reached the limit, flushes the run as a
                    // count byte followed by a value byte, then starts a new run with this byte's
                    // pixels.
                    byte usedValue = value;
                    byteList.write(new byte[]{(byte) bytesCount, usedValue});
                    pixelsCount += bytesCount;
                    dataSize += 2;
                    bytesCount = steps;
                    value = nibbleValue;
                }

                localX = 0;
            }

            dataSize += 4;
            // Example with width 5, index 3 everywhere and a zero byte at the row's start: bytes
            // 0x33 and 0x33 count 4 pixels, then the last byte 0x30 differs, so the row writes 4,
            // 0x33 and then 1, 0x30, 0, 0.
            if (pixelsCount != bmpWidth) {
                byte usedValue = value;
                byteList.write(new byte[]{(byte) bytesCount, usedValue, 0, 0});
            } else {
                // end of line
                byteList.write(new byte[]{0, 0});
            }

            imageBytesList.writeAt(0, byteList.toByteArray());
        }

        // end of bitmap
        imageBytesList.write(new byte[]{0, 1});
        setImageData(imageBytesList.toByteArray());
    }
}
