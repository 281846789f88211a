/*
 * Writes each ARGB int as three bytes, red, green then blue, the layout RgbDecoder reads, before
 * PixelEncoder.write passes them on.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.c.a.i.internal.raster.PixelSink;

public class RgbEncoder extends PixelEncoder {
    public RgbEncoder(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[pixels.length * 3];
        int byteIndex = 0;
        for (int pixelIndex = 0; pixelIndex < pixels.length; pixelIndex++) {
            int argb = pixels[pixelIndex];
            // Alpha is dropped, so 0x80FF0010 and 0xFFFF0010 both write 255, 0, 16.
            data[byteIndex] = (byte) ((argb >> 16) & 0xff);
            data[byteIndex + 1] = (byte) ((argb >> 8) & 0xff);
            data[byteIndex + 2] = (byte) (argb & 0xff);
            byteIndex += 3;
        }
        return data;
    }
}
