/*
 * Turns pixels into blue-green-red byte sequences in two ways. The row action reads three channel
 * values from a PixelAccessor and writes each as two little-endian bytes, six bytes per pixel.
 * writePixel instead takes a packed 24-bit RGB int and writes the inherited encode output of each
 * channel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;

/**
 * Filter for Rgb 24/48bpp
 */
public class Rgb24Filter extends TransformState {

    public Rgb24Filter(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        // RGB color format
        return new PixelScanner.RowAction() {
            @Override
            public void apply(PixelAccessor accessor, ByteStream output) {
                // Values are read red, green, blue but written blue first; a value 0x1234 is
                // written as 0x34 then 0x12, and bits above the low 16 are dropped.
                int r = accessor.read();
                int g = accessor.read();
                int b = accessor.read();
                output.writeByte((byte) (b & 0xFF));
                output.writeByte((byte) ((b >> 8) & 0xFF));
                output.writeByte((byte) (g & 0xFF));
                output.writeByte((byte) ((g >> 8) & 0xFF));
                output.writeByte((byte) (r & 0xFF));
                output.writeByte((byte) ((r >> 8) & 0xFF));
            }
        };
    }

    @Override
    protected void writePixel(int rgb, ByteStream output) {
        byte r = (byte) ((rgb >> 16) & 0xFF);
        byte g = (byte) ((rgb >> 8) & 0xFF);
        // Bits above the low 24 of rgb are ignored.
        byte b = (byte) (rgb & 0xFF);

        // write B
        byte[] data = encode(b);
        for (byte anData : data) {
            output.writeByte(anData);
        }

        // write G
        data = encode(g);
        for (byte anData : data) {
            output.writeByte(anData);
        }

        // write R
        data = encode(r);
        for (byte anData : data) {
            output.writeByte(anData);
        }
    }
}
