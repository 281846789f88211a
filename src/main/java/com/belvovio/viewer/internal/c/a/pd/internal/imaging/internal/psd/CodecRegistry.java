/*
 * Maps each pixel format descriptor to the encoder that handles it, and hands out started decoders
 * for PSD raster data. A static initializer builds each encoder type once per stream factory, one
 * raw and one filtering. It keys every result in the shared codecs dictionary by the value that
 * encoder returns from getDescriptor(). findCodec looks a format up and throws
 * ColorSectionException when nothing is registered for it. createDecoder chains that lookup with
 * createAndStart on the encoder it finds. All lookups read the dictionary that was filled when the
 * class was first loaded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory1;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory5;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory6;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory7;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory10;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory11;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.EncoderFactory12;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory13;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.EncoderFactory14;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.EncoderFactory15;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.FilterStreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories.RawStreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.Iterator;

/**
 * Координатор форматов, позволяет получить декодер для указанного параметра
 */
public final class CodecRegistry {

    /**
     * Lookup table from pixel format descriptor to encoder, filled by the static initializer
     * below. The key comes from each encoder itself, not from the order of registration.
     */
    public static final Dictionary2<PixelFormat2, CodecEncoder> codecs
            = new Dictionary2<PixelFormat2, CodecEncoder>();

    static {
        // Each of the twelve encoder types below is built over both of these factories, so the
        // list ends up with 24 encoders.
        StreamFactory[] factories = new StreamFactory[]{
                new RawStreamFactory(),
                new FilterStreamFactory(),
        };
        ItemList<CodecEncoder> encoders = new ItemList<CodecEncoder>();
        for (StreamFactory factory : factories) {
            encoders.addItem(new EncoderFactory1(factory));
            encoders.addItem(new EncoderFactory7(factory));
            encoders.addItem(new EncoderFactory5(factory));
            encoders.addItem(new EncoderFactory6(factory));
            encoders.addItem(new EncoderFactory10(factory));
            encoders.addItem(new EncoderFactory15(factory));
            encoders.addItem(new EncoderFactory13(factory));
            encoders.addItem(new EncoderFactory14(factory));
            encoders.addItem(new EncoderFactory3(factory));
            encoders.addItem(new EncoderFactory2(factory));
            encoders.addItem(new EncoderFactory12(factory));
            encoders.addItem(new EncoderFactory11(factory));
        }

        // Registration is a second pass that runs after the list is complete. Each encoder is
        // stored under the descriptor it reports, so the key depends on the encoder and not on its
        // position in the list.
        Iterator iterator = encoders.iterator();
        while (iterator.hasNext()) {
            CodecEncoder encoder = (CodecEncoder) iterator.next();
            codecs.set_Item(encoder.getDescriptor(), encoder);
        }
    }

    /**
     * The constructor is private because the registry is used only through its static members.
     */
    private CodecRegistry() {
    }

    /**
     * Ищет кодек в указанном реестре, по указанной спецификации
     *
     * @param mode спецификация кодека
     * @return указанный декодер
     */
    public static CodecEncoder findCodec(PixelFormat2 mode) {
        CodecEncoder codec = null;
        if (codecs.containsKey(mode)) {
            codec = codecs.get_Item(mode);
        }

        // A missing key and a key stored with a null encoder both end here. Callers therefore
        // never receive null; they get a ColorSectionException instead.
        if (codec == null) {
            throw new ColorSectionException(
                    "The specified combination of color mode and compression method are not supported.");
        }
        return codec;
    }

    /**
     * Looks up the encoder for mode and lets it build and start a decoder over the given stream,
     * offset, header, palette and the two stream sources. An unsupported mode throws before
     * createAndStart is reached.
     */
    public static Codec createDecoder(PixelFormat2 mode, OffsetStream stream, long offset,
                                           PsdHeader header, ColorPalette4 palette,
                                           StreamSource2 diff1Source, StreamSource2 diff128Source,
                                           ImageDataOptions imageDataOptions) {
        return findCodec(mode).createAndStart(stream, offset, header, palette, diff1Source, diff128Source,
            imageDataOptions);
    }
}
