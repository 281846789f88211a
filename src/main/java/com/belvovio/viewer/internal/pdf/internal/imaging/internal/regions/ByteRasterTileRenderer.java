/*
 * Renders a tiled image region as bytes. process hands the rectangle to a TiffRenderer, which
 * calls back into renderTileBytes for each tile. Each tile call points the decoder inherited from
 * the strip-based loader at that tile, decodes its bytes and reverses the colour lookup. It then
 * runs PixelConverter on the same array and returns what convertBytes makes of it. All tiles share
 * the one decoder, so each call replaces the region the previous call set.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.regions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff3.ByteStripRegion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff4.TileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.PixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.RegionRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TiffRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/**
 * Byte region loader for tiled images that decodes the region tile by tile.
 */
public class ByteRasterTileRenderer extends ByteRasterRegionLoader implements RegionRenderer {

  private final TileRenderer source11;

  public ByteRasterTileRenderer(TileRenderer tiff11, ByteDataReader rawDataReader, RawDataSettings2 settings,
                                RawDataCallback callback, Rectangle2 sourceRectangle) {
    super(tiff11, rawDataReader, settings, callback, sourceRectangle);
    this.source11 = tiff11;
  }

  @Override
  public void process(Rectangle2 rectangle) {
    // The renderer's format is targetFormat when one has been set, otherwise sourceFormat.
    new TiffRenderer(source11.getWidth(),
        source11.getTileWidth(),
        source11.getTileLength(),
        processor,
        this.targetFormat != null ? this.targetFormat : this.sourceFormat,
        this.callback)
        .render(rectangle, this);
  }

  @Override
  public final byte[] renderTileBytes(int tileStartX, int fileImage, int fileImage11, Rectangle2 rectangle) {
    // The region is one tile wide and starts at strip index 0. Its last flag is true only when
    // photometric is 0, unlike the constructor's region, where it is true for any value other than
    // 1.
    pixelSource.setRegion(new ByteStripRegion(rectangle, source11.getTileWidth(), 0, source11.getColorInfo().getPhotometric() == 0));
    // The decoder skips tileStartX bits before the tile's bytes are decoded.
    pixelSource.skipBits(tileStartX);
    byte[] originalData = pixelSource.decodeBytes(rectangle);
    TiffColorConverter.applyReverseLookup(originalData, 0, originalData.length);
    // The reverse lookup has already run on the raw decoded bytes. The format conversion then
    // works on that same array before convertBytes builds the returned data.
    PixelConverter.convert(originalData, rectangle, sourceFormat, source11);
    
    return convertBytes(originalData, rectangle);
  }
}
