/*
 * Renders a whole-image JPEG TIFF page by regions, but as bytes. The first flush opens and decodes
 * the page through TiffImageSource, and later flushes reuse that image. Each flush passes the
 * region, the palette and the byte sink to the decoded image's processTo.
 */
package com.belvovio.viewer.internal.tiffpages;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.lib.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.imaging.lib.core.impl.tiff.PageInfo;

public class TiffSourceRenderer extends TiffTileRenderer {
  private final RawDataSettings2 palette;
  private final BytePixelSink settings;

  private TiffImageSource imageSource;

  public TiffSourceRenderer(TiffStreamReader reader, long pageOffset, PageInfo pageInfo, RawDataSettings2 palette, BytePixelSink settings) {
    super(reader, pageOffset, pageInfo);
    this.palette = palette;
    this.settings = settings;
  }


  @Override
  public void flush(Rectangle2 region) {
    if (this.imageSource == null) {
      this.imageSource = TiffImageSource.open(pageInfo, reader, pageOffset);
    }

    // Every flush shares the single decoded image, so the page is decoded once no matter how many
    // regions are requested.
    imageSource.getImage().processTo(region.copy(), palette, settings);
  }

  @Override
  public long getMaxSize() {
    return 4; //32 bpp maximum
  }

  @Override
  protected void releaseManagedResources() {
    // The decoded image and its streams are released before the base cleanup, and the field is
    // cleared so a later flush would open the page again.
    if (imageSource != null) {
      imageSource.dispose();
      imageSource = null;
    }
    super.releaseManagedResources();
  }
}
