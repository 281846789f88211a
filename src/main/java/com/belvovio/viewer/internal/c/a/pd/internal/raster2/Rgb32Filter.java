/*
 * Passes 32-bit pixels through unchanged: transformColor returns its input, and both the row
 * action and writePixel emit each int as four bytes, lowest byte first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;

/**
 * Filter for 32bpp RGB colors
 */
public class Rgb32Filter extends PixelFilter {

    public Rgb32Filter(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
    }

    @Override
    protected int transformColor(int rgb) {
        return rgb; // RGB original
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        // 4 bytes: Zero, R, G, B
        return new PixelScanner.RowAction() {
            @Override
            public void apply(PixelAccessor accessor, ByteStream output) {
                // Each pixel takes one accessor read holding the whole packed value.
                int value = accessor.read();
                writePixel(value, output);
            }
        };
    }

    @Override
    protected void writePixel(int rgb, ByteStream output) {
        // For 0x11223344 the bytes written are 0x44, 0x33, 0x22, 0x11, so the top byte ends each
        // pixel.
        byte zero = (byte) ((rgb >> 24) & 0xFF);
        byte r = (byte) ((rgb >> 16) & 0xFF);
        byte g = (byte) ((rgb >> 8) & 0xFF);
        byte b = (byte) (rgb & 0xFF);

        output.writeByte(b);
        output.writeByte(g);
        output.writeByte(r);
        output.writeByte(zero);
    }
}
