/*
 * Renders a tiled fax-coded page as ints. flush hands the area to an IntTileComposer, which calls
 * back into readIntTile for each tile's data and writes to the inherited sink. Each tile read
 * reuses the inherited strip decoder with a fresh run row decoder.
 */
package com.belvovio.viewer.internal.imaging.engine.base.support.codectiles;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.base.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.fax.RunRowDecoder;
import com.belvovio.viewer.internal.imaging.engine.base.support.tiffraster.TiffRasterPage;
import com.belvovio.viewer.internal.tiff.tile.IntTileComposer;
import com.belvovio.viewer.internal.tiff.tile.IntTileProvider;

public class PageTileRenderer extends CopyingTileRenderer implements IntTileProvider {
    private final TiffRasterPage source;

    public PageTileRenderer(TiffRasterPage source, TiffStreamReader streamReader, PixelSink sink, Rectangle2 rect) {
        // A copy is passed so the decoder keeps its own rectangle, independent of later changes to
        // the caller's.
        super(source, streamReader, sink, rect.copy());
        this.source = source;
    }

    @Override
    public void flush(Rectangle2 rect) {
        new IntTileComposer(source.getImageWidth(), source.getTileWidth(), source.getTileLength(), rasterSource)
                .composeTiles(rect.copy(), this);
    }

    @Override
    public final int[] readIntTile(int bitsToSkip, int y, int plane, Rectangle2 rect) {
        // Each tile gets a new row decoder sized to the tile width with start offset 0, so row
        // state does not carry over between tiles; bitsToSkip bits are then dropped before
        // decoding.
        decoder.setSource(new RunRowDecoder(rect.copy(), source.getTileWidth(), 0, source.getOptions().getPhotometric() == 0));
        decoder.skipBits(bitsToSkip);
        return decoder.decodeInts(rect.copy());
    }
}
