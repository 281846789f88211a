/*
 * Replaces readRow for one-component images: each call reads a single unit, stores its value in
 * row[0] and handles row padding as the base class does.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xobject;

import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public class NarrowImageRowDecoder extends ImageRowDecoder {
	private static final Logger logger = Diagnostics.createLogger(NarrowImageRowDecoder.class.getName());
	
    public NarrowImageRowDecoder(ImageXObject2 imageSource) {
        super(imageSource);
    }

    @Override
    public void readRow(int[] row) {
        decompressor.read(pixelBuffer);

        int value;
        // When the decoder comes from createDecoder, bitsPerComponent is at most 8, so the
        // single-byte branch is the one taken.
        if (bitsPerComponent <= 8) {
            value = pixelBuffer[0] & 0xff;
        } else {
            value = (pixelBuffer[0] & 0xff) << 8 | (pixelBuffer[1] & 0xff);
        }

        row[0] = (short) value;
        rowsRead++;

        if (rowsRead == width) {
            if (width < rowStride) {
                alignRow();
            }

            rowsRead = 0;
        }
    }
}
