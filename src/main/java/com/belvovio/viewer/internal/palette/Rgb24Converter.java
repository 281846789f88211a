/*
 * Palette converter whose source format is 24-bit BGR, the same as the conversion target. It packs
 * the low three bytes of each int and keeps each entry's own top byte when unpacking.
 */
package com.belvovio.viewer.internal.palette;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamUtils;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class Rgb24Converter extends PixelConverter {
    public Rgb24Converter(OutputSink destination, final ContextOptions opts, final Rectangle2 srcArea, boolean forward) {
        // A copy of srcArea is passed, so the base constructor never touches the caller's
        // rectangle.
        super(destination, opts, srcArea.copy(), forward);
    }

    @Override
    protected ColorSpace2 getPixelFormat() {
        return ColorSpace2.getBgr24Bpp();
    }

    @Override
    protected byte[] packPixels(int[] palette) {
        byte[] data = new byte[palette.length * this.getPixelFormat().getChannelCount()];
        for (int i = 0; i < palette.length; i++) {
            // Bits 16-23 go first: 0x80112233 packs as 11 22 33, and the top byte is not sent.
            data[3 * i] = (byte)((palette[i] >> 16) & 0xFF);
            data[3 * i + 1] = (byte)((palette[i] >> 8) & 0xFF);
            data[3 * i + 2] = (byte)(palette[i] & 0xFF);
        }
        return data;
    }

    @Override
    protected boolean isSupported(OutputSink destination) {
        // Uses the checked variant of the StreamUtils support test.
        return StreamUtils.isSupportedStreamChecked(destination);
    }

    @Override
    protected void unpackPixels(int[] palette, byte[] converted, int elemWidth) {
        for (int i = 0; i < palette.length; ++i) {
            // Unlike the base version, the existing top byte is kept: entry 0x80112233 with
            // converted bytes 44 55 66 becomes 0x80445566.
            palette[i] = (palette[i] & 0xFF000000 | ((converted[i * elemWidth] & 255) << 16) | ((converted[i * elemWidth + 1] & 255) << 8) | (converted[i * elemWidth + 2] & 255));
        }
    }
}
