/*
 * Decodes a tiled image region as int pixels. Each process call builds a tiff5 TileRenderer and
 * lets it call renderTile once per tile. renderTile points the single decoder inherited from the
 * strip-based processor at one tile and returns that tile's decoded ints. Since every tile reuses
 * that decoder, each call replaces the region the previous call set.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.regions;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff3.StripRegion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff4.TileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/**
 * Region processor for tiled images that decodes the region tile by tile.
 */
public class RasterTileRenderer extends RasterRegionProcessor implements TileDecoder {

  private final TileRenderer source;

  public RasterTileRenderer(TileRenderer tiff, ByteDataReader rawDataReader, PixelProcessor pixelProcessor, Rectangle2 rect) {
    super(tiff, rawDataReader, pixelProcessor, rect.Clone());
    this.source = tiff;
  }

  @Override
  public void process(Rectangle2 rect) {
    new com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff5.TileRenderer(source.getWidth(),
        source.getTileWidth(),
        source.getTileLength(),
        processor).render(rect, this);
  }

  @Override
  public final int[] renderTile(int tileStartX, int tileStartY, int bandIndex, Rectangle2 sourceRect) {
    // The tile region is one tile wide, starts at strip 0, and is flagged only when photometric is
    // 0. The decoder then skips tileStartX bits before decoding the tile's rectangle.
    pixelSource.setRegion(new StripRegion(sourceRect, source.getTileWidth(), 0, source.getColorInfo().getPhotometric() == 0));
    pixelSource.skipBits(tileStartX);

    return pixelSource.decodeInts(sourceRect);
  }
}
