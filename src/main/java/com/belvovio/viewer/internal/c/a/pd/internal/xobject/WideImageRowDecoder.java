/*
 * Replaces readRow for images with more than 8 bits per component by joining the two bytes of each
 * read, high byte first. For example, 0x12 and 0x34 give 0x1234, which is 4660.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xobject;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamException;

class WideImageRowDecoder extends ImageRowDecoder {
    public WideImageRowDecoder(ImageXObject2 imageSource) {
        super(imageSource);
    }

    @Override
    public void readRow(int[] row) {
        // A StreamException is swallowed. If it is thrown before the increment, row keeps any
        // values already written and the pixel counter does not advance.
        try {
            for (int i = 0; i < componentsPerPixel; i++) {
                decompressor.read(pixelBuffer);
                row[i] = (((pixelBuffer[0] & 0xFF) << 8) | (pixelBuffer[1] & 0xFF)) & 0xFFFF;
            }

            rowsRead++;

            if (rowsRead == width) {
                if (width < rowStride) {
                    alignRow();
                }

                rowsRead = 0;
            }
        } catch (StreamException e) {
            // do nothing
        }
    }
}
