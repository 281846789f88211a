/*
 * Emits one byte per pixel holding only the alpha channel. Its color model accessors are not
 * implemented and throw NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class RawPixelWriter extends NodeWriter {

    public RawPixelWriter(Stream2 target) {
        super(target);
    }

    @Override
    public int getComponentCount() {
        throw new NotImplementedException();
    }

    @Override
    public ColorSpace2 getColorModel() {
        throw new NotImplementedException();
    }

    @Override
    protected final void setColorModel(ColorSpace2 colorSpace) {
        throw new NotImplementedException();
    }

    // Writes only the alpha byte of each pixel, one row at a time.
    @Override
    public void writePixels(int[] pixels, IntRect pixelsRegion) {
        int origWidth = pixelsRegion.getWidth();
        // One row buffer is reused, so each row is written out before the next row overwrites it.
        byte[] buf = new byte[pixelsRegion.getWidth()];
        // p advances by the row width, so pixel (x, y) is read at y * width + x. For example,
        // width 4 puts row 2 at index 8.
        for (int y = 0, p = 0; y < pixelsRegion.getHeight(); ++y, p += origWidth) {
            for (int x = 0, i = 0; x < pixelsRegion.getWidth(); ++x) {
                // Shifting right by 24 moves alpha into the low byte, and the cast keeps those 8
                // bits.
                byte a = (byte) (pixels[p + x] >> 24);
                buf[i++] = a;
            }

            stream.write(buf, 0, buf.length);
        }
    }
}
