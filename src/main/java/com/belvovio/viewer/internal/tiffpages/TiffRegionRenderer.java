/*
 * Renders a whole-image JPEG TIFF page by regions. The first flush opens and decodes the page
 * through TiffImageSource, and that decoded image is reused for later flushes. Each flush copies
 * the region's pixels out as ints and writes them to the sink, bounded by the region's top-left
 * and bottom-right corners.
 */
package com.belvovio.viewer.internal.tiffpages;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.lib.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.imaging.lib.core.impl.tiff.PageInfo;

public class TiffRegionRenderer extends TiffTileRenderer {
  private final PixelSink tileSink;
  private TiffImageSource imageSource;

  public TiffRegionRenderer(TiffStreamReader reader, PixelSink tileSink, long pageOffset, PageInfo pageInfo) {
    super(reader, pageOffset, pageInfo);
    this.tileSink = tileSink;
  }

  @Override
  public void flush(Rectangle2 region) {
    if (this.imageSource == null) {
      this.imageSource = TiffImageSource.open(pageInfo, reader, pageOffset);
    }

    int[] samples = this.imageSource.getImage().getPixels(region.copy());
    // The start point is the region's x and y, and the end point is its right and bottom edges.
    // Both are in the same page coordinates used to fetch the pixels.
    this.tileSink.writePixels(region.copy(), samples, new Point2(region.getX(), region.getY()), new Point2(region.getRight(), region.getBottom()));
  }

  @Override
  public long getMaxSize() {
    return 4; //32 bpp maximum
  }

  @Override
  protected void releaseManagedResources() {
    // The decoded image and its streams are released before the base class cleans up its own
    // resources, and the field is cleared so a later flush would reopen the page.
    if (imageSource != null) {
      imageSource.dispose();
      imageSource = null;
    }
    super.releaseManagedResources();
  }
}
