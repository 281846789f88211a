/*
 * Parses an image record and plays it back through an alpha-blend object. readBody reads clip and
 * destination bounds, four mode bytes, the source origin, a transform, a background color, flags,
 * and the offsets and sizes of the data and info. The source size comes last, so srcBounds can
 * only be built at the end. After the range checks, the bitmap is copied, and an image without
 * alpha is turned into an ARGB copy when maskMode is 1. renderRecord builds the transform from
 * source to destination on first use and caches it.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitmap;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.codecs.vector.emf.blend.AlphaBlendObject;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class ImageRecord extends Record {
  private AffineTransform drawTransform;
  BmpImage image;
  Rectangle clipBounds;
  Rectangle destBounds;
  byte colorMode;
  byte paletteMode;
  byte alphaMode;
  byte maskMode;
  Rectangle srcBounds;
  AffineTransform matrix;
  Color background;
  int dataFlags;

  @Override
  public int getRecordCount() {
    return 114;
  }

  @Override
  public void readBody(byte[] buffer, int i, int length) throws ImageException2, IOException {
    // Unlike the other bitmap records, i2 here is the body start, so the 8-byte header shift is
    // subtracted from each stored offset instead. With the body at 8, a stored offset of 120 maps
    // to buffer index 120.
    int i2 = i;

    clipBounds = BinaryUtils.readRect(buffer, i);
    i += 16;

    // A point at i and a dimension at i + 8 together take 16 bytes.
    destBounds = new Rectangle(BinaryUtils.readPoint(buffer, i),
            BinaryUtils.readDimension(buffer, i + 8));
    i += 16;

    // Four single-byte modes, read as signed Java bytes.
    colorMode = buffer[i++];
    paletteMode = buffer[i++];
    alphaMode = buffer[i++];
    maskMode = buffer[i++];

    // The origin is held until the source size is read near the end, and then both form srcBounds.
    Point origin = BinaryUtils.readPoint(buffer, i);
    i += 8;

    matrix = BinaryUtils.readTransform(buffer, i);
    i += 6 * 4;

    background = BinaryUtils.readColor(buffer, i);
    i += 4;

    dataFlags = BinaryUtils.readInt(buffer, i);
    i += 4;

    // stored offsets count from the record start, 8 bytes before the body
    int dataOffset = BinaryUtils.readInt(buffer, i) - 8;
    i += 4;

    int dataSize = BinaryUtils.readInt(buffer, i);
    i += 4;

    // The same 8-byte shift as for the data offset.
    int bitmapInfoOffset = BinaryUtils.readInt(buffer, i) - 8;
    i += 4;

    int bitmapInfoSize = BinaryUtils.readInt(buffer, i);
    i += 4;

    Dimension srcSize = BinaryUtils.readDimension(buffer, i);
    i += 8;

    srcBounds = new Rectangle(origin, srcSize);

    int imageOffset = i2 + dataOffset;

    checkRange(buffer, imageOffset, dataSize);
    // Both ranges are checked before any copy, so a bad offset or size throws IOException and
    // leaves image unset.
    checkRange(buffer, i2 + bitmapInfoOffset, bitmapInfoSize);

    image = new BmpImage();
    image.copyBitmap(buffer, imageOffset, dataSize, i2 + bitmapInfoOffset, bitmapInfoSize);

    fixAlphaChannel();
  }

  @Override
  public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int objectParams) throws
          ImageException2 {
    // The transform is computed once, on the first playback, and then reused; later changes to
    // matrix or the bounds are not picked up.
    if (drawTransform == null) {
      Rectangle srcBounds2 = new Rectangle(this.srcBounds);
      // The source rectangle is passed through matrix and reduced to its integer bounding box.
      Shape srcShape = matrix.createTransformedShape(srcBounds2);
      Rectangle srcBounds3 = srcShape.getBounds();
      // The sizes come from getWidth and getHeight as doubles, so the division is floating point.
      // With destination x 100 and width 200, and transformed source x 10 and width 50, the scale
      // is 4 and the shift is 100 - 4*10 = 60, so source x 10 lands at 100 and x 60 lands at 300.
      // A zero source width gives an infinite scale rather than an exception.
      drawTransform = new AffineTransform(destBounds.getWidth() / srcBounds3.width, 0, 0,
              destBounds.getHeight() / srcBounds3.height,
              destBounds.x - destBounds.getWidth() / srcBounds3.width * srcBounds3.x,
              destBounds.y - destBounds.getHeight() / srcBounds3.height * srcBounds3.y);
    }
    // The blend object is added before the draw and is built from this record, whose public
    // getters expose alphaMode and maskMode.
    renderer.addObject(new AlphaBlendObject(this));
    renderer.drawImage(image.getImage(), drawTransform);
    renderer.restoreState(-1);
  }

  private static void checkRange(byte[] buffer, int offset, int size) throws IOException {
    if (offset < 0 || size < 0 || (long) offset + size > buffer.length) {
      throw new IOException("Bitmap data lies outside the record");
    }
  }

  // an image without alpha gets an ARGB copy when the mask mode is 1
  private void fixAlphaChannel() {
    if (!image.getImage().getColorModel().hasAlpha() && maskMode == 1) {
      image.setImage(copyPixels(image.getImage()));
    }
  }

  /**
   * Copies the pixels into a new TYPE_INT_ARGB image of the same width and height.
   */
  private BufferedImage copyPixels(BufferedImage bitmap) {
    BufferedImage result =
            new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);

    // Both casts need int-backed rasters; a bitmap backed by bytes throws ClassCastException here.
    DataBufferInt result2Db = (DataBufferInt) result.getRaster().getDataBuffer();
    DataBufferInt bitmapDb = (DataBufferInt) bitmap.getRaster().getDataBuffer();

    int[] result2Pixels = result2Db.getData();
    int[] bitmapPixels = bitmapDb.getData();

    // Each int is copied unchanged, so the top byte of each source pixel becomes that pixel's
    // alpha in the copy.
    System.arraycopy(bitmapPixels, 0, result2Pixels, 0, bitmapPixels.length);
    bitmap = result;
    return bitmap;
  }

  public byte getAlphaMode() {
    return alphaMode;
  }

  public byte getMaskMode() {
    return maskMode;
  }
}
