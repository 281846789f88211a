/*
 * Feeds palette entries to the shared conversion pipeline as four-byte pixels in the 32-bit CMYK
 * pixel format, splitting each int into its bytes from most to least significant.
 */
package com.belvovio.viewer.internal.palette;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamUtils;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class Argb32Converter extends PixelConverter {
    public Argb32Converter(OutputSink destination, final ContextOptions opts, final Rectangle2 srcArea, boolean forward) {
        super(destination, opts, srcArea, forward);
    }

    @Override
    protected ColorSpace2 getPixelFormat() {
        return ColorSpace2.getCmyk32Bpp();
    }

    @Override
    protected byte[] packPixels(int[] palette) {
        byte[] data = new byte[palette.length * this.getPixelFormat().getChannelCount()];
        for (int i = 0; i < palette.length; i++) {
            // Each int gives four bytes, top byte first: 0x11223344 packs as 11 22 33 44 at
            // offsets 4i to 4i+3. The fixed stride of 4 fills the array exactly only when the
            // format reports four channels.
            data[4 * i] = (byte)((palette[i] >> 24) & 0xFF);
            data[4 * i + 1] = (byte)((palette[i] >> 16) & 0xFF);
            data[4 * i + 2] = (byte)((palette[i] >> 8) & 0xFF);
            data[4 * i + 3] = (byte)(palette[i] & 0xFF);
        }
        return data;
    }

    @Override
    protected boolean isSupported(OutputSink destination) {
        // The base constructor calls this before the subclass constructor body runs. A false
        // result leaves the converter not ready.
        return StreamUtils.isSupportedStream(destination);
    }
}
