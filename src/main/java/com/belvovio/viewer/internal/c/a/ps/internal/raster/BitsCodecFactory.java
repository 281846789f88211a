/*
 * Maps each supported pixel format to a decoder factory and uses that map to build layer readers.
 * A static initializer builds the map once, when the class loads. It pairs each of two base reader
 * factories with twelve format-specific decoder wrappers and files every wrapper under the pixel
 * format it reports. findCodec looks up a format in that map, and createEncoder uses findCodec to
 * obtain a reader over a stream at a given data offset. Both methods depend only on the map, which
 * is never changed after class initialization.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.core.ps.internal.psdwriter.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.BilevelRawDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.RawReaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type1Depth16Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type1Depth32Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type1Depth8Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type1ReaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type2Depth8Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type3Depth16Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type3Depth32Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type3Depth8Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type4Depth16Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type4Depth8Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type9Depth16Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiledecode.Type9Depth8Decoder;

public final class BitsCodecFactory {
    private static final com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.Dictionary2<PixelFormat2, MaskedImageLayerReaderFactory>
            codecsByFormat = new com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.Dictionary2<PixelFormat2, MaskedImageLayerReaderFactory>();

    static {
        // Base reader factories: each decoder created below wraps one of these and gets its raw
        // bytes through it.
        ImageLayerReaderFactory[] readers =
                new ImageLayerReaderFactory[]{new RawReaderFactory(), new Type1ReaderFactory()};

        // one codec per pixel format for each base reader, registered by its pixel format
        com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.EntryIterable<MaskedImageLayerReaderFactory> codecs =
                new com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.EntryIterable<MaskedImageLayerReaderFactory>();
        // Twelve decoder wrappers are built for each base factory, so 24 codec objects are created
        // in all.
        for (ImageLayerReaderFactory factory : readers) {
            codecs.add(new BilevelRawDecoder(factory));
            codecs.add(new Type1Depth8Decoder(factory));
            codecs.add(new Type1Depth16Decoder(factory));
            codecs.add(new Type1Depth32Decoder(factory));
            codecs.add(new Type2Depth8Decoder(factory));
            codecs.add(new Type3Depth8Decoder(factory));
            codecs.add(new Type3Depth16Decoder(factory));
            codecs.add(new Type3Depth32Decoder(factory));
            codecs.add(new Type4Depth8Decoder(factory));
            codecs.add(new Type4Depth16Decoder(factory));
            codecs.add(new Type9Depth8Decoder(factory));
            codecs.add(new Type9Depth16Decoder(factory));
        }
        // The key is whatever pixel format the codec itself reports, so the map stays in step with
        // the decoder classes and needs no hand-kept table.
        for (MaskedImageLayerReaderFactory codec : codecs) {
            codecsByFormat.set_Item(codec.getPixelFormat(), codec);
        }
    }

    /**
     * containsKey is checked before get_Item, so an unregistered format ends in a
     * NotSupportedException rather than a null or default lookup result.
     */
    public static MaskedImageLayerReaderFactory findCodec(PixelFormat2 format) {
        if (codecsByFormat.containsKey(format)) {
            return codecsByFormat.get_Item(format);
        } else {
            throw new com.belvovio.viewer.internal.imaging.core.ps.exceptions.common.NotSupportedException(
                    "The specified combination of color mode, compression method and bits count are not supported.");
        }
    }

    public static ImageLayerReader createEncoder(PixelFormat2 format, StreamContainer2 container,
            long dataOffset, PsdHeader header,
            ColorPalette2 colorPalette) {
        // findCodec throws for an unknown format before anything is read, so no partly built
        // reader is ever returned.
        MaskedImageLayerReaderFactory factory = findCodec(format);
        return factory.createLayer(container, dataOffset, header, colorPalette);
    }
}
