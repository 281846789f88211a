/*
 * Decodes fax-coded areas of a TIFF page into bit-packed bytes for the shared decoding renderer,
 * which converts and writes them. The constructor positions a strip reader at the rectangle's top
 * row and builds the strip decoder around a bit-packed row decoder. decodeTile decodes the
 * requested area and reverses the bit order within every byte before returning it.
 */
package com.belvovio.viewer.internal.imaging.engine.base.support.codectiles;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.base.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.DecodingTileRenderer;
import com.belvovio.viewer.internal.fax.BitPackedRowDecoder;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.imaging.engine.base.support.tiffraster.TiffRasterPage;
import com.belvovio.viewer.internal.tiffdecode.FaxDecoderFactory;
import com.belvovio.viewer.internal.tiffdecode.FaxStripDecoder;

public class ImageTileRenderer extends DecodingTileRenderer {
    protected final FaxStripDecoder tileDecoder;

    public ImageTileRenderer(TiffRasterPage source, TiffStreamReader streamReader, RawDataSettings2 secondaryInfo, BytePixelSink tileWriter, Rectangle2 rect) {
        super(streamReader, secondaryInfo, tileWriter, source);
        final int rowsPerStrip = source.getRowsPerStrip();
        StripReader2 stripReader = new StripReader2(streamReader, source.getOptions(), source.getImageHeight(), source.getOffsets(), source.getByteCounts(), rowsPerStrip);
        int startOffset = stripReader.seekOffset(rect.getY());
        this.tileDecoder = FaxDecoderFactory.create(source, stripReader, rect, new BitPackedRowDecoder(rect, source.getImageWidth(), startOffset, source.getOptions().getPhotometric() != 1));
    }

    @Override
    public long getMaxSize() {
        return 8L;
    }

    @Override
    protected byte[] decodeTile(Rectangle2 tile) {
        byte[] bytes = tileDecoder.decodeBytes(tile);
        // The bits are reversed in place over the whole buffer; the base class then converts this
        // same array if the formats differ.
        TiffColorConverterBase.reverseBitOrder(bytes, 0, bytes.length);
        return bytes;
    }
}
