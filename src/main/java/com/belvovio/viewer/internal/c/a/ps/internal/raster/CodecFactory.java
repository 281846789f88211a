/*
 * Maps each supported pixel format to an encoder factory and builds the layer objects for a given
 * format. A static initializer fills the map once, when the class loads. It wraps each of two base
 * encoder factories in twelve format-specific encoders and keys each one by the pixel format it
 * reports. findCodec resolves a format or throws, and createEncoder passes the stream, offset,
 * header, color table, channel buffers and load options on to the resolved factory. Both methods
 * only read the static map, which is not changed after initialization.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.core.ps.buffers.ChannelBuffer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.attributes.Obfuscation;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.RawBilevelEncoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.RawEncoderFactory;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type1Depth16Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type1Depth32Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type1Depth8Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type1EncoderFactory;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type2Depth8Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type3Depth16Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type3Depth32Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type3Depth8Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type4Depth16Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type4Depth8Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type9Depth16Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.encoders.Type9Depth8Encoder;
import com.belvovio.viewer.internal.imaging.core.ps.internal.psdwriter.PsdHeader;

public final class CodecFactory {
    private static final com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.Dictionary2<PixelFormat2, MaskedImageLayerFactory>
            codecsByFormat = new com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.Dictionary2<>();

    static {
        // Base encoder factories; every format-specific encoder built below is constructed around
        // one of them.
        ImageLayerFactory[] encoders =
                new ImageLayerFactory[]{new RawEncoderFactory(), new Type1EncoderFactory()};

        // one codec per pixel format for each base encoder, registered by its pixel format
        com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.EntryIterable<MaskedImageLayerFactory> codecs =
                new com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.EntryIterable<>();
        // For each base factory, the same twelve encoder types are added, giving 24 codec objects
        // in total.
        for (ImageLayerFactory factory : encoders) {
            codecs.add(new RawBilevelEncoder(factory));
            codecs.add(new Type1Depth8Encoder(factory));
            codecs.add(new Type1Depth16Encoder(factory));
            codecs.add(new Type1Depth32Encoder(factory));
            codecs.add(new Type2Depth8Encoder(factory));
            codecs.add(new Type3Depth8Encoder(factory));
            codecs.add(new Type3Depth16Encoder(factory));
            codecs.add(new Type3Depth32Encoder(factory));
            codecs.add(new Type4Depth8Encoder(factory));
            codecs.add(new Type4Depth16Encoder(factory));
            codecs.add(new Type9Depth8Encoder(factory));
            codecs.add(new Type9Depth16Encoder(factory));
        }
        // Each encoder is stored under the pixel format it reports about itself, so adding an
        // encoder class only needs a new line in the loop above.
        for (MaskedImageLayerFactory codec : codecs) {
            codecsByFormat.set_Item(codec.getPixelFormat(), codec);
        }
    }

    @Obfuscation(feature = "virtualization", exclude = false)
    public static MaskedImageLayerFactory findCodec(PixelFormat2 format) {
        // The result starts as null so that a missing key and a key mapped to null both reach the
        // same exception below.
        MaskedImageLayerFactory factory = null;
        if (codecsByFormat.containsKey(format)) {
            factory = codecsByFormat.get_Item(format);
        }

        // Unlike the reader lookup, this also rejects a stored null value, so callers never
        // receive a null factory.
        if (factory == null) {
            throw new com.belvovio.viewer.internal.imaging.core.ps.exceptions.common.NotSupportedException(
                    "The specified combination of color mode and compression method are not supported.");
        }

        return factory;
    }

    public static ImageBlendState createEncoder(PixelFormat2 format, StreamContainer2 container,
            long dataOffset,
            PsdHeader header, ColorPalette2 colorTable,
            ChannelBuffer imageRes, ChannelBuffer channels,
            ImageLoadOptions options) {
        // The format is resolved first, so an unsupported format fails before any of the other
        // arguments are used.
        MaskedImageLayerFactory factory = findCodec(format);
        return factory.createEncoder(container, dataOffset, header, colorTable, imageRes, channels, options);
    }
}
