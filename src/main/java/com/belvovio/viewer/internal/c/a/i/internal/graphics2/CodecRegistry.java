/*
 * Builds, once at class load, a lookup from pixel format to the codec handler that decodes it, and
 * routes decode requests through it. Each of the two codec sources, RawCodecSource and
 * RleCodecSource, is paired with twelve color-mode handlers, and every handler is filed under the
 * pixel format it reports. getHandler reads that shared static map and fails for any format
 * without a handler; decode fetches a handler and passes all its arguments through unchanged. The
 * map is public and mutable, so any edit to it changes what every later lookup returns.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.core.api.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.api.imaging.formats.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public final class CodecRegistry {

    /**
     * Filled by the static block; its keys are whatever each handler's getPixelFormat reports.
     */
    public static final Dictionary2<PixelFormat2, CodecHandler> handlersByKey = new Dictionary2<>();

    static {
        // The sources are fixed here; adding one builds twelve more handlers around it.
        CodecSource[] sources = new CodecSource[]{new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.RawCodecSource(), new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.RleCodecSource()};
        ObjectList codecs = new ObjectList();

        for (CodecSource source : sources) {
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.BitmapCodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.GrayscaleCodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.Grayscale16CodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.Grayscale32CodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.IndexedCodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.RgbCodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.Rgb16CodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.Rgb32CodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.CmykCodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.Cmyk16CodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.LabCodecHandler(source));
            codecs.addItem(new com.belvovio.viewer.internal.core.api.imaging.internal.codecs.Lab16CodecHandler(source));
        }

        // Second pass files every collected handler under the format it reports.
        Iterator iterator = codecs.iterator();
        while (iterator.hasNext()) {
            CodecHandler codec = (CodecHandler) iterator.next();
            handlersByKey.set_Item(codec.getPixelFormat(), codec);
        }
    }

    private CodecRegistry() {
    }

    public static CodecHandler getHandler(PixelFormat2 pixelFormat) {
        CodecHandler result = null;
        // The containsKey check keeps an absent format from reaching get_Item; both an absent key
        // and a null entry end in the exception below.
        if (handlersByKey.containsKey(pixelFormat)) {
            result = handlersByKey.get_Item(pixelFormat);
        }

        if (result == null) {
            throw new PsdFormatException("The specified combination of color mode and compression method are not supported.");
        }

        return result;
    }

    public static DecodedImage decode(PixelFormat2 mode, OffsetStream containerStream, long length, PsdHeader header, Palette colorUtils, StreamSource2 preData, StreamSource2 vectorMask, Binding binding) {
        // When the format has no handler, getHandler throws before the stream is read.
        return getHandler(mode).decode(containerStream, length, header, colorUtils, preData, vectorMask, binding);
    }


}
