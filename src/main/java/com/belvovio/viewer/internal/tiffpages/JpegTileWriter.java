/*
 * Variant of the JPEG tile renderer that, for each decoded tile, attaches the caller's PixelSink
 * to the tile's ImageRenderer for the requested sample rectangle, so decoded pixels are written
 * straight into that sink.
 */
package com.belvovio.viewer.internal.tiffpages;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.lib.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.ImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.imaging.lib.core.impl.tiff.PageInfo;

public class JpegTileWriter extends JpegTileRenderer {
  private final PixelSink target;

  public JpegTileWriter(TiffStreamReader reader, PixelSink target, long pageOffset, PageInfo page) {
    super(reader, pageOffset, page);
    this.target = target;
  }

  @Override
  protected void writeTile(ImageRenderer image, Rectangle2 samples) {
    image.setPixelSink(samples.copy(), target);
  }
}
