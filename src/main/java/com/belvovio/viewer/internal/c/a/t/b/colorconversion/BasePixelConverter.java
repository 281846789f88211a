/*
 * Decodes a tile in place through two colour conversions. Bytes packed by the subclass in
 * getPixelFormat() are converted to the profile output space using the file stream and the
 * embedded ICC profile, then converted from that space to RGBA. The RGBA bytes are repacked as
 * ARGB ints into imageBitmap. decodeTile is final; subclasses only choose the byte packing, the
 * stream check and the source format.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorconversion;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.codec.TileDecoder;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStreamManager;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.CachedColorConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.XPathNode;

abstract class BasePixelConverter implements TileDecoder {
    @Override
    public final void decodeTile(int[] imageBitmap, IntRectangle bounds, Stream2 fileStream, LoadOptions2 options) {
        // A missing or unsupported stream leaves the bitmap untouched, and these checks run before
        // the null check on imageBitmap, so a null bitmap with a null stream raises nothing.
        if (fileStream == null) {
            return;
        }
        if (!isSupportedFormat(fileStream)) {
            return;
        }
        if (imageBitmap == null) throw new ArgumentNullException3("imageBitmap");

        Stream2 profileStream = IccProfiles.getEmbeddedProfile().getStream();

        byte[] inputBits = packPixels(imageBitmap);

        // Every buffer is sized from imageBitmap.length while the converters take width and height
        // from bounds, so the bitmap must hold exactly width * height pixels.
        byte[] outputBits = new byte[imageBitmap.length * ColorSpace2.profileOutput().getBytesPerPixel()];

        CachedColorConverter colorConv = new CachedColorConverter();
        Object conversionOptions = null;
        // With null options, both converters run with null conversion options.
        if (options != null)
        {
            conversionOptions = options.getConversionOptions();
        }
        colorConv.initialize(bounds.getWidth(), bounds.getHeight(), bounds.getWidth() *
                getPixelFormat().getBytesPerPixel(),
                null, getPixelFormat(), bounds.copy(),
                null, ColorSpace2.profileOutput(), bounds.getWidth() * ColorSpace2.profileOutput().getBytesPerPixel(), 0,
                null, null, 0, conversionOptions);

        OffsetStream stream = null;
        OffsetStream profileConvertedStream = null;
        // The finally block hands both stream wrappers back to the shared SyncStreamManager even
        // when initialisation or conversion throws.
        try {
            stream = new OffsetStream(fileStream);
            profileConvertedStream  = new OffsetStream(profileStream);
            // The third argument is true only when the source format is CMYK.
            colorConv.initConverter(stream, profileConvertedStream, ColorSpace2.areEqual(getPixelFormat(), ColorSpace2.cmyk()), true);
            colorConv.convert(bounds.copy(), inputBits, 0, outputBits, 0);
        } finally {
            SyncStreamManager streamManager = (SyncStreamManager) SyncStreamManager.getInstance();
            streamManager.release(stream);
            streamManager.release(profileConvertedStream);
        }

        // Convert to ARGB
        ColorConverter2 argbConv = XPathNode.createConverter(
                bounds.getWidth(),
                bounds.getHeight(),
                bounds.getWidth() * ColorSpace2.profileOutput().getBytesPerPixel(),
                null, ColorSpace2.profileOutput(),
                bounds.copy(),
                null, ColorSpace2.rgba(),
                ColorSpace2.rgba().getBytesPerPixel() * bounds.getWidth(), 0,
                null, null, 0, conversionOptions);

        int bpp = ColorSpace2.rgba().getBytesPerPixel();
        byte[] intermediateBits = new byte[imageBitmap.length * bpp];
        argbConv.convert(bounds.copy(), outputBits, 0, intermediateBits, 0);

        // RGBA bytes are reordered so that byte 3 (alpha) lands in the top eight bits: bytes 10,
        // 20, 30, 255 give 0xFF0A141E.
        for (int x = 0; x < imageBitmap.length; x++) {
            imageBitmap[x] = ((intermediateBits[x * bpp + 3] & 0xff) << 24) |
                    ((intermediateBits[x * bpp + 0] & 0xff) << 16) |
                    ((intermediateBits[x * bpp + 1] & 0xff) << 8) |
                    (intermediateBits[x * bpp + 2] & 0xff);
        }
    }

    protected abstract byte[] packPixels(int[] imageBitmap);

    protected abstract boolean isSupportedFormat(Stream2 stream);

    protected abstract ColorSpace2 getPixelFormat();
}
