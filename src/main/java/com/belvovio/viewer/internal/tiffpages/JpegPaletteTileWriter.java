/*
 * Decodes JPEG-compressed TIFF tiles through the JpegTileRenderer path and hands each decoded tile
 * to processTo together with the palette and byte sink fixed at construction. Pixels therefore
 * leave as bytes described by those settings rather than through a PixelSink.
 */
package com.belvovio.viewer.internal.tiffpages;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.lib.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.ImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.imaging.lib.core.impl.tiff.PageInfo;

public class JpegPaletteTileWriter extends JpegTileRenderer {
  private final RawDataSettings2 palette;
  private final BytePixelSink settings;

  public JpegPaletteTileWriter(TiffStreamReader reader, long pageOffset, PageInfo pageInfo, RawDataSettings2 palette, BytePixelSink settings) {
    super(reader, pageOffset, pageInfo);
    this.palette = palette;
    this.settings = settings;
  }

  @Override
  protected void writeTile(ImageRenderer image, Rectangle2 samples) {
    // The same palette and settings objects are used for every tile this renderer decodes.
    image.processTo(samples, palette, settings);
  }
}
