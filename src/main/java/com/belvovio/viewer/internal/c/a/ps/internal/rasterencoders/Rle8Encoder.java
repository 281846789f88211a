/*
 * Writes ARGB ints as 8-bit palette indices chosen as the palette's nearest color. With header
 * compression 1 it instead run-length encodes each row into count and value byte pairs, ends each
 * row with 0, 0 and the whole stream with 0, 1, and stores the result through setImageData.
 * Otherwise it writes one index byte per pixel, with rows size.getWidth() bytes apart.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.ImageSize;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.buffers.ByteBuilder;

public class Rle8Encoder extends BitmapDecoder {
    public Rle8Encoder(BmpHeader header, StreamContainer2 streamContainer, ColorPalette2 palette) {
        super(header, streamContainer, palette);
    }

    @Override
    protected void decodeScanline(byte imageData[], int argbData[], Rectangle2 bounds, ImageSize size) {
        int bmpHeight = bounds.getHeight();
        int bmpWidth = bounds.getWidth();
        int i = 0;
        int compression = (int) getHeader().getCompression();
        if (compression == 1) {
            writeRle8(argbData, bmpHeight, bmpWidth);
        } else {
            for (int y = 0; y < bmpHeight; y++) {
                int index = size.getWidth() * y;
                for (int x = 0; x < bmpWidth; x++) {
                    int argb = argbData[i++];
                    imageData[index++] = (byte) getPalette().getNearestColorIndex(argb);
                }
            }
        }
    }


    private void writeRle8(int[] argbData, int bmpHeight, int bmpWidth) {
        int dataSize = 0;
        int counter = 0;
        ByteBuilder imageBytesList = new ByteBuilder(bmpWidth);

        for (int y = 0; y < bmpHeight; y++) {
            // The row's first pixel opens the run before the loop, so the loop starts at x = 1 and
            // each row consumes width pixels from the shared counter.
            byte value = (byte) getPalette().getNearestColorIndex(argbData[counter++]);

            int sequenceCount = 1;

            ByteBuilder byteList = new ByteBuilder(bmpWidth);
            for (int x = 1; x < bmpWidth; x++) {
                byte currentValue = (byte) getPalette().getNearestColorIndex(argbData[counter++]);

                // Runs stop at 255 so the count fits in one unsigned byte; the cast stores 255 as
                // the byte 0xFF.
                if (currentValue == value && (sequenceCount < 255)) {
                    sequenceCount += 1;
                } else {
                    byteList.writeByte((byte) sequenceCount);
                    byteList.writeByte(value);
                    sequenceCount = 1;
                    value = currentValue;
                    dataSize += 2;
                }
            }

            dataSize += 4;
            // last run followed by the end of line marker
            byteList.writeByte((byte) sequenceCount);
            byteList.writeByte(value);
            byteList.writeByte((byte) 0);
            byteList.writeByte((byte) 0);

            imageBytesList.writeAt(0, byteList.toByteArray());
        }

        // end of bitmap
        imageBytesList.write(new byte[]{0x00, 0x01});
        setImageData(imageBytesList.toByteArray());
    }
}
