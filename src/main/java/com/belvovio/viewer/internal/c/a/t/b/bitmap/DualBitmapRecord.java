/*
 * Parses a record that carries two bitmaps. It shares BitmapRecord's leading layout, then holds an
 * offset and size pair for data and for info, a second point and mode, and a matching pair set for
 * a mask image. Both bitmaps are always decoded after range checks, with offsets counted from the
 * record start. No renderRecord override is present, so playback only applies the render state and
 * draws nothing.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitmap;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.paint3.BmpImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class DualBitmapRecord extends Record {
  Rectangle srcRect;
  Rectangle clipRect;
  int rasterOp;
  Point offset;
  AffineTransform matrix;
  Color color;
  int mode;
  BmpImage image;
  Point srcOffset;
  int srcMode;
  BmpImage maskImage;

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
    i += 6 * 4;

    color = BinaryUtils.readColor(buffer, i);
    i += 4;

    mode = BinaryUtils.readInt(buffer, i);
    i += 4;

    // Here the data pair comes before the info pair, and copyBitmap receives them in that same
    // order below.
    int dataOffset = BinaryUtils.readInt(buffer, i);
    i += 4;

    int dataSize = BinaryUtils.readInt(buffer, i);
    i += 4;

    int infoOffset = BinaryUtils.readInt(buffer, i);
    i += 4;

    int infoSize = BinaryUtils.readInt(buffer, i);
    i += 4;

    srcOffset = BinaryUtils.readPoint(buffer, i);
    i += 8;

    srcMode = BinaryUtils.readInt(buffer, i);
    i += 4;

    int srcDataOffset = BinaryUtils.readInt(buffer, i);
    i += 4;

    int srcDataSize = BinaryUtils.readInt(buffer, i);
    i += 4;

    int srcInfoOffset = BinaryUtils.readInt(buffer, i);
    i += 4;

    int srcInfoSize = BinaryUtils.readInt(buffer, i);
    i += 4;

    // There is no zero-offset test here, unlike in BitmapRecord: both images are always built, and
    // an offset of 0 points at the record start itself.
    int imageOffset = i2 + dataOffset;
    checkRange(buffer, imageOffset, dataSize);
    checkRange(buffer, i2 + infoOffset, infoSize);
    image = new BmpImage();
    image.copyBitmap(buffer, imageOffset, dataSize, i2 + infoOffset, infoSize);

    // The mask image gets the same range checks and copy as the first image, using the second set
    // of offsets.
    int maskOffset = i2 + srcDataOffset;
    checkRange(buffer, maskOffset, srcDataSize);
    checkRange(buffer, i2 + srcInfoOffset, srcInfoSize);
    maskImage = new BmpImage();
    maskImage.copyBitmap(buffer, maskOffset, srcDataSize, i2 + srcInfoOffset, srcInfoSize);

  }

  /**
   * Computes the end in long so that a large offset plus size cannot wrap past buffer.length; a
   * negative offset or size is rejected as well.
   */
  private static void checkRange(byte[] buffer, int offset, int size) throws IOException {
    if (offset < 0 || size < 0 || (long) offset + size > buffer.length) {
      throw new IOException("Bitmap data lies outside the record");
    }
  }

  @Override
  public int getRecordCount() {
    // Returns the fixed value 78, whatever the body contained.
    return 78;
  }
}
