/*
 * Tiled variant of the bit-packed fax renderer. flush hands the area to a ByteTileComposer, which
 * calls readByteTile for each tile's bytes and writes through the inherited tile writer. Each tile
 * is decoded with a fresh bit-packed row decoder, then bit-reversed and row-compacted. It is then
 * converted to the secondary format when one applies.
 */
package com.belvovio.viewer.internal.imaging.engine.base.support.codectiles;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.base.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.fax.BitPackedRowDecoder;
import com.belvovio.viewer.internal.imaging.engine.base.support.tiffraster.TiffRasterPage;
import com.belvovio.viewer.internal.tiff.tile.ByteTileComposer;
import com.belvovio.viewer.internal.tiff.tile.ByteTileProvider;
import com.belvovio.viewer.internal.tiff.tile.TileBufferUtils;

public class ThumbnailTileRenderer extends ImageTileRenderer implements ByteTileProvider {
    private final TiffRasterPage source;

    public ThumbnailTileRenderer(TiffRasterPage source, TiffStreamReader streamReader, RawDataSettings2 secondaryInfo, BytePixelSink tileWriter, Rectangle2 rect) {
        super(source, streamReader, secondaryInfo, tileWriter, rect);
        this.source = source;
    }

    @Override
    public void flush(Rectangle2 rect) {
        // The composer targets the secondary format when one is given, and otherwise the primary
        // format.
        new ByteTileComposer(this.source.getImageWidth(), this.source.getTileWidth(), this.source.getTileLength(), this.tileWriter, this.secondaryInfo != null ? this.secondaryInfo : this.primaryInfo, this.renderContext)
                .composeTiles(rect, this);
    }

    @Override
    public final byte[] readByteTile(int bitsToSkip, int y, int plane, Rectangle2 rect) {
        this.tileDecoder.setSource(new BitPackedRowDecoder(rect, this.source.getTileWidth(), 0, this.source.getOptions().getPhotometric() == 0));
        this.tileDecoder.skipBits(bitsToSkip);
        byte[] buffer = tileDecoder.decodeBytes(rect);
        TiffColorConverterBase.reverseBitOrder(buffer, 0, buffer.length);
        // Rows are compacted using the primary format and the page before decodeBuffer converts
        // them, so the compaction sees the decoded layout.
        TileBufferUtils.compactRows(buffer, rect, this.primaryInfo, this.source);
        return decodeBuffer(buffer, rect);
    }
}
