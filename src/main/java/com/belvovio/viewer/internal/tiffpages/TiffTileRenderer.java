package com.belvovio.viewer.internal.tiffpages;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.imaging.lib.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSource;
import com.belvovio.viewer.internal.imaging.lib.core.impl.tiff.PageInfo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Base for sources that read one TIFF page from the stream at pageOffset. Buffer sizes assume
 * getMaxSize bytes per pixel.
 */
public abstract class TiffTileRenderer extends ResourceBase implements ImageSource {
  protected final TiffStreamReader reader;
  protected final long pageOffset;
  protected final PageInfo pageInfo;

  private MemoryManager bitmapFormat;

  protected TiffTileRenderer(TiffStreamReader reader, long pageOffset, PageInfo pageInfo) {
    this.reader = reader;
    this.pageOffset = pageOffset;
    this.pageInfo = pageInfo;

    // The page's row buffer supplies the initial memory manager. setCurrent can replace it later.
    this.bitmapFormat = pageInfo.getRowBuffer().getColorState();
  }

  @Override
  public final MemoryManager getCurrent() {
    return this.bitmapFormat;
  }

  @Override
  public final void setCurrent(MemoryManager value) {
    this.bitmapFormat = value;
  }

  @Override
  public abstract long getMaxSize();

  /**
   * A method to compute size of memory buffer required to hold pixels from given area.
   *
   * @param region Region of pixels in the image to get size for.
   * @return Size of the buffer for the region.
   */
  @Override
  public final long sizeOf(Rectangle2 region)
  {
    // Example: a region 100 wide and 20 high at 4 bytes per pixel gives a row offset of 400 and a
    // size of 8000.
    return TypeHelper.castToLong(region.getHeight(), 9) * offsetOf(region.copy());
  }

  /**
   * A method to compute distance between rows of pixels of the given region.
   *
   * @param region Region of pixels in the image to get width for.
   * @return Offset to add to pointer to pixel to move down by one row.
   */
  @Override
  public final long offsetOf(Rectangle2 region)
  {
    // The row stride is width times bytes per pixel, with no padding between rows.
    return TypeHelper.castToLong(region.getWidth(), 9) * getMaxSize();
  }
}
