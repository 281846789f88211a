/*
 * Recolors a decoded bitmap in place through an ICC-based conversion. decode asks the subclass
 * whether the compressed stream qualifies. It then unpacks the int pixels into bytes of the
 * subclass's pixel format and converts them to RGB24 with a ColorConverterAdapter set up from the
 * stream and the default ICC profile. Finally it converts RGB24 to RGB32 and packs the result back
 * into the same int array. Subclasses provide the byte layout, the stream test and the source
 * format.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.colorspaces;

import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.ScanlineDecoder;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.color.StreamSyncRegistry;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.c.a.a.c.color2.ColorConverterAdapter;
import com.belvovio.viewer.internal.c.a.a.c.color2.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.a.c.color2.PixelConverter;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

abstract class BitmapColorConverter implements ScanlineDecoder {
    @Override
    public final void decode(int[] imageBitmap, Rectangle2 imageBounds, Stream2 compressedStream, LoadState state) {
        // A missing or rejected stream leaves the bitmap untouched; this check runs before the
        // null check on imageBitmap, so a null bitmap only throws once a stream has been accepted.
        if (compressedStream == null || !supportsBitmap(compressedStream)) {
            return;
        }

        if (imageBitmap == null) {
            throw new ArgumentNullException2("imageBitmap");
        }

        Stream2 defaultProfile = IccProfiles.getDefaultProfile().toStream();
        byte[] src = toBytes(imageBitmap);
        byte[] dst = new byte[imageBitmap.length * PixelFormat2.getRgb24Bpp().getChannelCount()];
        ColorConverterAdapter convertor = new ColorConverterAdapter();

        // The load state's tag, or null when there is no state, is passed to both conversion
        // passes.
        Object lc = null;
        if (state != null) {
            lc = state.getTag();
        }

        // Row strides are width times channel count: source rows use the subclass format and
        // destination rows use RGB24.
        convertor.initialize(imageBounds.getWidth(), imageBounds.getHeight(), imageBounds.getWidth() * this.getPixelFormat().getChannelCount(), null, this.getPixelFormat(), imageBounds.getBounds(), null, PixelFormat2.getRgb24Bpp(), imageBounds.getWidth() * PixelFormat2.getRgb24Bpp().getChannelCount(), 0, null, null, 0, lc);


        StreamWrapper streamWrapper = null;
        StreamWrapper profileWrapper = null;

        try {
            streamWrapper = new StreamWrapper(compressedStream);
            profileWrapper = new StreamWrapper(defaultProfile);
            // The third flag is true only when the subclass format is equivalent to CMYK.
            convertor.setup(streamWrapper, profileWrapper, PixelFormat2.areEquivalent(getPixelFormat(), PixelFormat2.getCmyk()), true);
            convertor.convert(imageBounds.getBounds(), src, 0, dst, 0);
        } finally {
            StreamSyncRegistry registry = (StreamSyncRegistry) StreamSyncRegistry.getInstance();
            registry.releaseHolder(streamWrapper);
            registry.releaseHolder(profileWrapper);
        }

        // The second pass takes the RGB24 buffer to RGB32 over the same bounds, so each pixel ends
        // up with four bytes to repack.
        PixelConverter rgb32Converter = ConverterRegistry.convert(imageBounds.getWidth(),
                imageBounds.getHeight(),
                imageBounds.getWidth() * PixelFormat2.getRgb24Bpp().getChannelCount(),
                null,
                PixelFormat2.getRgb24Bpp(),
                imageBounds.getBounds(),
                null,
                PixelFormat2.getRgb32Bpp(),
                PixelFormat2.getRgb32Bpp().getChannelCount() * imageBounds.getWidth(),
                0, null, null, 0, lc);

        int bpp = PixelFormat2.getRgb32Bpp().getChannelCount();
        byte[] buffer = new byte[imageBitmap.length * bpp];
        rgb32Converter.convert(imageBounds.getBounds(), dst, 0, buffer, 0);
        // Repacks each RGB32 pixel as ARGB: byte 3 goes to the top byte and bytes 0, 1 and 2 go to
        // bits 16, 8 and 0, so bytes 0x10, 0x20, 0x30, 0xFF give 0xFF102030.
        for (int i = 0; i < imageBitmap.length; i++) {
            imageBitmap[i] = (buffer[i * bpp + 3] & 0xFF) << 24
                    | (buffer[i * bpp + 0] & 0xFF) << 16
                    | (buffer[i * bpp + 1] & 0xFF) << 8
                    | (buffer[i * bpp + 2] & 0xFF);
        }
    }

    protected abstract byte[] toBytes(int[] src);

    protected abstract boolean supportsBitmap(Stream2 stream);

    protected abstract PixelFormat2 getPixelFormat();
}
