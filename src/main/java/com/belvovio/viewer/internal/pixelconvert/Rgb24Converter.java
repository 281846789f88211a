/*
 * Writes three-component pixels out as bytes. The cursor callback reads red, green and blue and
 * emits each as two little-endian bytes in blue, green, red order. writeValue splits a packed int
 * into three bytes and passes each through the inherited encodeComponent.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.CursorVisitor;

public class Rgb24Converter extends ComponentEncoder {
    public Rgb24Converter(RasterImage2 image, BitmapLock bitmapLock) {
        super(image, bitmapLock);
    }

    @Override
    protected CursorVisitor createWriterCallback() {
        return new CursorVisitor() {
            public void visit(RasterCursor source, ByteCursor target) {
                int r = source.read();
                int g = source.read();
                int b = source.read();

                // Each component takes two bytes, low byte first, so one pixel becomes six bytes.
                // For example, b = 0x0102 writes 0x02 then 0x01.
                target.write((byte) (b & 0xFF));
                target.write((byte) ((b >> 8) & 0xFF));

                target.write((byte) (g & 0xFF));
                target.write((byte) ((g >> 8) & 0xFF));

                target.write((byte) (r & 0xFF));
                target.write((byte) ((r >> 8) & 0xFF));
            }
        };
    }

    @Override
    protected void writeValue(int value, ByteCursor byteCursor) {
        byte msb = (byte) ((value >> 16) & 0xFF);
        byte mid = (byte) ((value >> 8) & 0xFF);
        byte lsb = (byte) ((value) & 0xFF);

        // Bytes of a packed 0xRRGGBB go out low to high: blue, then green, then red. Every byte of
        // each encodeComponent result is written in order.
        byte[] bytes = encodeComponent(lsb);
        for (byte b : bytes) {
            byteCursor.write(b);
        }
        bytes = encodeComponent(mid);
        for (byte b : bytes) {
            byteCursor.write(b);
        }
        bytes = encodeComponent(msb);
        for (byte b : bytes) {
            byteCursor.write(b);
        }
    }

}
