/*
 * Maps each pixel format (color mode, compression method, bits count) to the codec that handles
 * it, and hands out readers from that codec. A static initializer builds the whole table once,
 * when the class loads. It creates every codec class once per descriptor, raster then vector, and
 * files each codec under the PixelFormat2 it reports. Lookups depend on PixelFormat2 equality and
 * hashing, so callers must build a describer with the same three values that a codec reports.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BitmapCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BitmapFormatCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.CmykCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.GrayscaleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.IndexedColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.LabCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.MultichannelCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders.RasterImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.RawCompressionCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.RgbCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.RleCompressionCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.VectorImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ZipCompressionCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ZipPredictionCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public final class CodecRegistry2 {
    /**
     * Filled only in the static block and read by getCodec; its keys are the formats the codecs
     * themselves report.
     */
    private static final Dictionary2<PixelFormat2, ContainerElement> codecs;

    static {
        codecs = new Dictionary2<PixelFormat2, ContainerElement>();
        // Each descriptor is passed to every codec constructor, so the list ends up with twelve
        // codecs per descriptor, 24 in all.
        CodecDescriptor[] modificators = {
                new RasterImageFactory(),
                new VectorImageFactory()};

        ItemList<ContainerElement> map = new ItemList<ContainerElement>();

        for (CodecDescriptor modificator : modificators) {
            map.addItem(new RawCompressionCodec(modificator));
            map.addItem(new RleCompressionCodec(modificator));
            map.addItem(new ZipCompressionCodec(modificator));
            map.addItem(new ZipPredictionCodec(modificator));
            map.addItem(new BitmapCodec(modificator));
            map.addItem(new IndexedColorCodec(modificator));
            map.addItem(new GrayscaleCodec(modificator));
            map.addItem(new RgbCodec(modificator));
            map.addItem(new CmykCodec(modificator));
            map.addItem(new LabCodec(modificator));
            map.addItem(new MultichannelCodec(modificator));
            map.addItem(new BitmapFormatCodec(modificator));
        }

        // Entries are filed in list order, so the raster-backed codecs go in before the
        // vector-backed ones.
        for (ContainerElement entry : map) {
            codecs.set_Item(entry.getFormat(), entry);
        }
    }

    /**
     * Checks containsKey before reading, so an unsupported format fails with a
     * ColorSectionException that names the three values which must match.
     */
    public static ContainerElement getCodec(PixelFormat2 describer) {
        if (codecs.containsKey(describer)) {
            return codecs.get_Item(describer);
        }
        throw new ColorSectionException("The specified combination of color mode, compression method and bits count are not supported.");
    }

    /**
     * Looks up the codec and passes the stream, length, header and palette straight to its
     * createReader; an unknown format throws before the stream is touched.
     */
    public static ImageReader createReader(PixelFormat2 describer, OffsetStream stream, long length, PsdHeader header, ColorPalette4 palette) {
        return CodecRegistry2.getCodec(describer).createReader(stream, length, header, palette);
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private CodecRegistry2() {
    }
}
