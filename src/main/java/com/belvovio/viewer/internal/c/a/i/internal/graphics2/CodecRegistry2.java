/*
 * Maps each pixel format (a color mode, compression method and bit count) to one decoder and
 * passes decode requests to the decoder found for a format. The static initializer builds the
 * table once. It creates twelve decoder kinds for each of two sources, RgbSource and GraySource,
 * and keys every decoder by the value its getPixelFormat returns. getCodec looks a format up and
 * throws when it is absent. decode calls getCodec, then passes the stream, offset, header and
 * palette to that decoder.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.formats.PsdFormatException;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.BitmapDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.CmykDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.Decoder16;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.Decoder32;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.GraySource;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.IndexedDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.LabDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.PackedBitsDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.PlanarDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.RawDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.RgbSource;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.RleDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.ZipDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.canvas.ZipPredictorDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class CodecRegistry2
{
    /**
     * Keys are PixelFormat2 values, whose equals compares color mode, compression and bit count,
     * so a lookup matches an equal value rather than needing the same instance. The table is
     * filled only by the static block.
     */
    private static final Dictionary2<PixelFormat2, PairOperands> codecs = new Dictionary2<PixelFormat2, PairOperands>();

    static
    {
        GraphicsState[] formats = new GraphicsState[]{new RgbSource(), new GraySource()};
        ObjectList<PairOperands> collection = new ObjectList<PairOperands>();
        for (GraphicsState format : formats)
        {
            collection.addItem(new RawDecoder(format));
            collection.addItem(new RleDecoder(format));
            collection.addItem(new ZipDecoder(format));
            collection.addItem(new ZipPredictorDecoder(format));
            collection.addItem(new PackedBitsDecoder(format));
            collection.addItem(new PlanarDecoder(format));
            collection.addItem(new CmykDecoder(format));
            collection.addItem(new LabDecoder(format));
            collection.addItem(new IndexedDecoder(format));
            collection.addItem(new BitmapDecoder(format));
            collection.addItem(new Decoder16(format));
            collection.addItem(new Decoder32(format));
        }
        // Each decoder is stored under the format it reports, so if two decoders reported equal
        // formats, the one added later would hold the slot.
        for (PairOperands codec : collection)
        {
            codecs.set_Item(codec.getPixelFormat(), codec);
        }
    }

    public static PairOperands getCodec(PixelFormat2 pixelFormat)
    {
        // An unsupported combination never returns null; it ends in the PsdFormatException below.
        if (codecs.containsKey(pixelFormat))
        {
            return codecs.get_Item(pixelFormat);
        }

        throw new PsdFormatException(
                "The specified combination of color mode, compression method and bits count are not supported.");
    }

    public static PsdWriteState decode(PixelFormat2 pixelFormat, OffsetStream io, long offset, PsdHeader header,
            Palette palette)
    {
        return getCodec(pixelFormat).decode(io, offset, header, palette);
    }

    /**
     * The private constructor keeps the class from being instantiated, since all of its members
     * are static.
     */
    private CodecRegistry2()
    {
    }
}
