/*
 * Base for palette colour converters. A subclass supplies a source pixel format, how ints are
 * packed into it, and which destinations it accepts. writePixels packs the palette, runs it
 * through a CachedPixelConverter into 24-bit BGR, and writes the result back into the same int
 * array. The constructor sets up the codec only when the destination is non-null and accepted;
 * otherwise the codec and both streams stay null and isReady reports false. A RuntimeException
 * during conversion clears the ready flag before it is rethrown.
 */
package com.belvovio.viewer.internal.palette;

import com.belvovio.viewer.internal.vendor.lib.imaging.ItemCollection3;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.vendor.lib.imaging.StreamHolder;
import com.belvovio.viewer.internal.pixelconvert3.CachedPixelConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.ConfigurableCodec;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class PixelConverter implements ConfigurableCodec {
    private final CachedPixelConverter codec;
    private final StreamHolder dataStream, alphaStream;
    /**
     * Set from the constructor's check and later changed only to false, by a failed writePixels.
     */
    private boolean valid;

    protected PixelConverter(OutputSink destination, final ContextOptions opts, final Rectangle2 srcArea, boolean forward) {
        // isSupported and getPixelFormat are overridable calls made before subclass constructors
        // run, so overrides must not rely on subclass fields.
        this.valid = (destination != null && isSupported(destination));
        if (!this.valid) {
            this.codec = null;
            this.dataStream = null;
            this.alphaStream = null;
            return;
        }
        // The second stream comes from the sRGB ICC profile data, not from the caller.
        OutputSink alphaStream = IccProfiles.getSRgbProfile().getData();
        this.codec = new CachedPixelConverter();
        Object ourTag = null;
        // The tag is optional. The setup below describes a width-by-height source in the subclass
        // format and a BGR 24-bit target, each with a row stride of width times channel count.
        if (opts != null) ourTag = opts.getTag();
        // Setup a basic pixel format conversion context
        this.codec.setup(srcArea.getWidth(), srcArea.getHeight(),
                         srcArea.getWidth() * this.getPixelFormat().getChannelCount(),
                         null, this.getPixelFormat(), srcArea.copy(), null,
                         ColorSpace2.getBgr24Bpp(), srcArea.getWidth() * ColorSpace2.getBgr24Bpp().getChannelCount(),
                         ItemCollection3.PaletteIgnore, null, null, 0, ourTag);

        this.dataStream = new StreamHolder(destination.toInputStream());
        this.alphaStream = new StreamHolder(alphaStream.toInputStream());

        // Both flags come from the same test, which is true only when the subclass format is
        // 32-bit CMYK.
        boolean fromCmyk = (ColorSpace2.isSame(getPixelFormat(), ColorSpace2.getCmyk32Bpp()));
        boolean alphaFromCmyk = (ColorSpace2.isSame(getPixelFormat(), ColorSpace2.getCmyk32Bpp()));
        this.codec.configure(this.dataStream, this.alphaStream, fromCmyk, alphaFromCmyk);
        this.codec.setDirection(forward);
    }

    @Override
    public final boolean isReady() {
        return this.valid;
    }

    protected abstract ColorSpace2 getPixelFormat();

    @Override
    public final void writePixels(int[] palette, final Rectangle2 region) {
        try {
            // dst holds three bytes per palette entry; src size depends on the subclass format.
            byte[] src = this.packPixels(palette);
            byte[] dst = new byte[palette.length * ColorSpace2.getBgr24Bpp().getChannelCount()];
            this.codec.convert(region.copy(), src, 0, dst, 0);
            // The result overwrites the caller's palette array in place.
            this.unpackPixels(palette, dst, ColorSpace2.getBgr24Bpp().getChannelCount());
        }
        catch (RuntimeException ex) {
            this.valid = false;
            throw ex;
        }
    }

    @Override
    public final void dispose() {
        // Both streams are assigned together, so checking one is enough; a converter that is not
        // ready has nothing to release.
        if (this.dataStream != null) {
            StreamCache2.disposeStream(this.dataStream);
            StreamCache2.disposeStream(this.alphaStream);
        }
    }

    protected abstract byte[] packPixels(int[] palette);

    protected abstract boolean isSupported(OutputSink destination);

    protected void unpackPixels(int[] palette, byte[] converted, int elemWidth) {
        for (int i = 0; i < palette.length; ++i) {
            // The base version forces alpha to 0xFF and places the first converted byte in bits
            // 16-23: bytes 10 20 30 give 0xFF0A141E.
            palette[i] = 0xff000000 | (converted[i * elemWidth] & 255) << 16 | (converted[i * elemWidth + 1] & 255) << 8 | (converted[i * elemWidth + 2] & 255);
        }
    }
}
