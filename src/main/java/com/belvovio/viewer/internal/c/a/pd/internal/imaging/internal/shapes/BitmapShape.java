/*
 * Wraps an ImageBase as a layout shape whose size is the image size plus its margins, and turns it
 * into a single RasterImage2 primitive holding the image's saved bytes. getRaster saves the image
 * in its own format into a memory stream, places the raster at the shape's position shifted by the
 * left and top margins, and caches it, so the raster keeps whatever position it had on its first
 * call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class BitmapShape extends Shape2
{
  private final ImageBase source;
  private RasterImage2 raster;

  public BitmapShape(ImageBase image, Margins margins)
  {
    this.source = image;
    this.setMargins(margins);
  }

  @Override
  public FloatSize getSize()
  {
    // For example, a 100×50 image with margins left 5, right 5, top 2 and bottom 3 gives 110×55;
    // Shape2.getBoundsWithMargins subtracts the margins again and yields the image's own 100×50
    // rectangle.
    return new FloatSize(
        this.source.getSize().getWidth() + this.getMargins().getLeft() + this.getMargins().getRight(),
        this.source.getSize().getHeight() + this.getMargins().getTop() + this.getMargins().getBottom());
  }

  /// <inheritdoc />
  @Override
  public ContentNode[] getPrimitives()
  {
    return new ContentNode[] { this.getRaster() };
  }

  public RasterImage2 getRaster()
  {
    if (this.raster == null)
    {
      MemoryStream2 stream = new MemoryStream2();
      try
      {
        if (this.source.getImageKind() == ImageFormat2.getBmp())
        {
          // A 100×50 BMP reserves 100·50·4 + 250 = 20,250 bytes, and other formats reserve one
          // byte per pixel.
          stream.setCapacity(this.source.getWidth() * this.source.getHeight() * 4 + 250);
        }
        else
        {
          stream.setCapacity(this.source.getWidth() * this.source.getHeight());
        }
        this.source.save(stream, this.source.getImageKind());
        stream.flush();
        Margins margins = this.getMargins();
        FloatPoint position = this.getPosition();
        FloatPoint offset = new FloatPoint(position.getX() + margins.getLeft(), position.getY() + margins.getTop());
        // For example, position (10, 20) with left 5 and top 2 gives offset (15, 22); the raster
        // size is the image size rounded to integers, without margins.
        this.raster = new RasterImage2(offset, IntSize.ofRounded(this.source.getSize()), stream.getBuffer());
      }
      finally
      {
        // This runs even when save throws, in which case raster stays null and the next call tries
        // again.
        stream.dispose();
      }
    }
    return this.raster;
  }
}
