/*
 * Reads and writes Rectangle2 values as four Int32 values in the order left, top, right, bottom,
 * either one rectangle or an array of them. The read and write methods mirror each other field for
 * field, so a rectangle written here reads back with the same values in the same places.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public final class RectangleSerializer {
  private RectangleSerializer() {
  }

  public static Rectangle2 readRectangle(BinaryReader binaryReader) {
    Rectangle2 result = new Rectangle2();
    result.setLeft(binaryReader.readInt32());
    result.setTop(binaryReader.readInt32());
    result.setRight(binaryReader.readInt32());
    result.setBottom(binaryReader.readInt32());
    return result;
  }

  public static void writeRectangle(BinaryWriter binaryWriter, Rectangle2 rectangle) {
    binaryWriter.writeInt32(rectangle.getLeft());
    binaryWriter.writeInt32(rectangle.getTop());
    binaryWriter.writeInt32(rectangle.getRight());
    binaryWriter.writeInt32(rectangle.getBottom());
  }

  /**
   * No count is read from the stream; the caller supplies it. A count of zero gives an empty array
   * and reads nothing, and a negative count throws NegativeArraySizeException before any read.
   * Three rectangles consume twelve Int32 values.
   */
  public static Rectangle2[] readRectangles(int count, BinaryReader binaryReader) {
    Rectangle2[] rectangles = new Rectangle2[count];
    for (int i = 0; i < rectangles.length; i++) {
      Rectangle2 rectangle = new Rectangle2();
      rectangle.setLeft(binaryReader.readInt32());
      rectangle.setTop(binaryReader.readInt32());
      rectangle.setRight(binaryReader.readInt32());
      rectangle.setBottom(binaryReader.readInt32());
      rectangles[i] = rectangle;
    }
    return rectangles;
  }

  /**
   * Only the rectangles are written, without their count, so a reader must get the count elsewhere
   * to call readRectangles. A null array or element throws NullPointerException, and any
   * rectangles before it have already been written by then.
   */
  public static void writeRectangles(BinaryWriter binaryWriter, Rectangle2[] rectangle) {
    for (int i = 0; i < rectangle.length; i++) {
      binaryWriter.writeInt32(rectangle[i].getLeft());
      binaryWriter.writeInt32(rectangle[i].getTop());
      binaryWriter.writeInt32(rectangle[i].getRight());
      binaryWriter.writeInt32(rectangle[i].getBottom());
    }
  }
}
