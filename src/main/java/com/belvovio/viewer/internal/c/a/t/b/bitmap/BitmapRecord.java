/*
 * Parses a bitmap drawing record. The fixed fields come first: source and clip rectangles, raster
 * operation, offset, transform, color and mode. Then come the offsets and sizes of the bitmap info
 * and pixel data, which count from the record start. When an info offset is present, both ranges
 * are checked against the buffer and copied into a BmpImage. On playback the bitmap is drawn into
 * the normalized clip rectangle. With no bitmap, the clip rectangle is filled for four known
 * raster operations and left untouched for any other.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitmap;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class BitmapRecord extends Record {
  Rectangle srcRect;
  /**
   * Built from a point and a dimension, so its width or height can be negative; normalize deals
   * with that before an image is drawn.
   */
  Rectangle clipRect;
  int rasterOp;
  Point offset;
  AffineTransform matrix;
  Color color;
  int mode;
  BmpImage image;

  @Override
  public void readBody(byte[] buffer, int i, int length) throws ImageException2, IOException {
    // record start, including the 8-byte header; stored offsets count from here
    int i2 = i - 8;

    srcRect = BinaryUtils.readRect(buffer, i);
    i += 16;

    Point clipOrigin = BinaryUtils.readPoint(buffer, i);
    i += 8;

    Dimension clipSize = BinaryUtils.readDimension(buffer, i);
    i += 8;

    clipRect = new Rectangle(clipOrigin, clipSize);

    rasterOp = BinaryUtils.readInt(buffer, i);
    i += 4;

    offset = BinaryUtils.readPoint(buffer, i);
    i += 8;

    matrix = BinaryUtils.readTransform(buffer, i);
    // The transform occupies six 4-byte values.
    i += 6 * 4;

    color = BinaryUtils.readColor(buffer, i);
    i += 4;

    mode = BinaryUtils.readInt(buffer, i);
    i += 4;

    int bitmapInfoOffset = BinaryUtils.readInt(buffer, i);
    i += 4;

    int bitmapInfoSize = BinaryUtils.readInt(buffer, i);
    i += 4;

    int dataOffset = BinaryUtils.readInt(buffer, i);
    i += 4;

    int dataSize = BinaryUtils.readInt(buffer, i);
    i += 4;

    // With i at 8, i2 is 0, so a stored info offset of 100 points at buffer index 100.
    int imageOffset = i2 + bitmapInfoOffset;
    // A zero info offset means there is no bitmap: image stays null and renderRecord takes the
    // fill branch.
    if (bitmapInfoOffset != 0) {
      // Both ranges are checked before copyBitmap runs, so it never receives an index outside the
      // buffer; a bad range throws IOException and the record is not built.
      checkRange(buffer, imageOffset, bitmapInfoSize);
      checkRange(buffer, i2 + dataOffset, dataSize);
      image = new BmpImage();
      image.copyBitmap(buffer, imageOffset, bitmapInfoSize, i2 + dataOffset, dataSize);
    }
  }

  @Override
  public int getRecordCount() {
    // Returns the fixed value 76, whatever the body contained.
    return 76;
  }

  @Override
  public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int objectParams) throws
          ImageException2 {
    BufferedImage img = null;
    if (image != null) {
      img = image.getImage();

      // The image is drawn into a rectangle with non-negative width and height, while the fill
      // branch below uses clipRect exactly as it was read.
      Rectangle rect = normalize(clipRect);

      renderer.drawImageWithMode(rasterOp, img, rect, null);
    }
    else {
      // without a bitmap only these raster operations are drawn
      if (rasterOp == 0x00F00021) {
        // Plain fill of the clip rectangle with the renderer's current state; the next three codes
        // fill through soft light, multiply and hue composites.
        renderer.fillShape(clipRect);
      } else if (rasterOp == 0x005a0049) {
        renderer.fillShapeWithComposite(GraphicsRenderer.softLightComposite, clipRect);
      } else if (rasterOp == 0x00A000C9) {
        renderer.fillShapeWithComposite(GraphicsRenderer.multiplyComposite, clipRect);
      } else if (rasterOp == 0x00AA0029) {
        renderer.fillShapeWithComposite(GraphicsRenderer.hueComposite, clipRect);
      }
    }
  }

  private static void checkRange(byte[] buffer, int offset, int size) throws IOException {
    // The long sum keeps offset plus size from wrapping: 2,000,000,000 plus 500,000,000 would
    // overflow to a negative int and slip past the check.
    if (offset < 0 || size < 0 || (long) offset + size > buffer.length) {
      throw new IOException("Bitmap data lies outside the record");
    }
  }

  /**
   * Flips a negative width or height to positive and moves the origin back by that amount; for
   * example, x 10 with width -4 becomes x 6 with width 4. A rectangle with no negative side is
   * returned as the same instance.
   */
  private Rectangle normalize(Rectangle clipRect) {
    int h0 = clipRect.height;
    int w0 = clipRect.width;

    if (h0 < 0 || w0 < 0) {
      int x0 = clipRect.x;
      int y0 = clipRect.y;

      if (h0 < 0) {
        h0 = -h0;
        y0 -= h0;
      }
      if (w0 < 0) {
        w0 = -w0;
        x0 -= w0;
      }
      return new Rectangle(x0, y0, w0, h0);
    }
    return clipRect;
  }
}
