/*
 * Builds a packed-bit strip decoding pipeline for one region and returns its decoded bytes. The
 * constructor assembles a StripDecoder from the renderer's strip offsets, byte counts, rows per
 * strip and fill order, and selects the strip for the rectangle's top row. It then has
 * StripDecoderFactory pick the row decoder, writing into a PackedBitDecoder. decodeBytes runs that
 * decoder and converts the result.
 */
package com.belvovio.viewer.internal.c.a.i.internal.strips;

import com.belvovio.viewer.internal.drawing3.Comment2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.bytes.ByteConverter;
import com.belvovio.viewer.internal.c.a.i.internal.ccitt.StripDecoderFactory;
import com.belvovio.viewer.internal.tiff.codec.PackedBitDecoder;
import com.belvovio.viewer.internal.tiff.codec.StripDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.decoders.ByteDecoderBase;
import com.belvovio.viewer.internal.c.a.i.internal.render.RasterPageRenderer;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman.StripDecoderBase;

public class PackedStripDecoder extends ByteDecoderBase {
    @Override
    public long getUnitSize() {
        return 8;
    }

    protected final StripDecoderBase decoder;

    public PackedStripDecoder(RasterPageRenderer drawRenderer, DataReader stream, RawDataSettings2 settings, Comment2 rawData, Rectangle2 rectangle) {
        super(stream, settings, rawData, drawRenderer);
        int byteOrder = drawRenderer.getFillOrder();

        StripDecoder rasterProcessor = new StripDecoder(stream,
                drawRenderer.getDirectory(),
                drawRenderer.getStripOffsets(),
                drawRenderer.getStripByteCounts(),
                drawRenderer.getRowsPerStrip(),
                byteOrder);

        int stripIndex = rasterProcessor.selectStripByCode(rectangle.getY());
        // The target spans the full image width and starts at the selected strip; its flag is true
        // for every photometric value except 1.
        decoder = StripDecoderFactory.create(drawRenderer,
                rasterProcessor, rectangle,
                new PackedBitDecoder(rectangle,
                        drawRenderer.getImageWidth(),
                        stripIndex,
                        drawRenderer.getDirectory().getPhotometric() != 1));
    }

    @Override
    protected byte[] decodeBytes(Rectangle2 rect) {
        byte[] byteData = decoder.decodeBytes(rect);
        // The conversion works in place over the whole array, and the same array is returned.
        ByteConverter.convert(byteData, 0, byteData.length);
        return byteData;
    }
}
