/*
 * Reads and writes a PolyDrawShape made of a bounding rectangle and groups of points in
 * ShortPointCodec's encoding. On the stream, the rectangle is followed by the number of groups,
 * the total number of points, each group's size and finally the points of all groups in order.
 * read checks every count against the size of the incoming box before reading points. write
 * computes the counts from the groups, so they agree with the data written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.ShortPointCodec;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Box;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.PolyDrawShape;

public class PolyDrawRecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    PolyDrawShape polyDrawObject = new PolyDrawShape(imageObjectArr[0]);
    polyDrawObject.setBounds(RectangleSerializer.readRectangle(binaryReader));
    // The group count must pass checkCount before it is used to size the array of per-group
    // counts.
    int count = checkCount(binaryReader.readInt(), imageObjectArr[0]);
    // Total point count. read does not need it, since checkGroupCounts sums the group sizes
    // itself, but it occupies one int that must be skipped.
    binaryReader.readInt();
    int[] groupCounts = ArrayIoUtils.readIntArray(count, binaryReader);
    checkGroupCounts(groupCounts, imageObjectArr[0]);
    polyDrawObject.setPointGroups(ShortPointCodec.readPointGroups(groupCounts, binaryReader));
    imageObjectArr[0] = polyDrawObject;
    return true;
  }

  private static int checkCount(int count, Box record) {
    if (count < 0 || count > record.getSize()) {
      throw new IllegalArgumentException("Invalid point count: " + count);
    }
    return count;
  }

  /**
   * Accumulates in a long and checks after each group. So {5, 5, 3} against size 12 fails on the
   * third group, when the total reaches 13, and a huge total cannot wrap negative.
   */
  private static void checkGroupCounts(int[] groupCounts, Box record) {
    long total = 0;
    for (int groupCount : groupCounts) {
      total += checkCount(groupCount, record);
      if (total > record.getSize()) {
        throw new IllegalArgumentException("Invalid point count: " + total);
      }
    }
  }

  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
    PolyDrawShape polyDrawObject = TypeHelper.cast(imageObject, PolyDrawShape.class);
    RectangleSerializer.writeRectangle(binaryWriter, polyDrawObject.getBounds());
    Point2[][] pointGroups = polyDrawObject.getPointGroups();
    binaryWriter.writeInt(pointGroups.length);
    // Sum of the group lengths, written second so it fills the int that read skips.
    final int itemCount = ArrayIoUtils.countItems(pointGroups);
    binaryWriter.writeInt(itemCount);
    ArrayIoUtils.writeItemCounts(binaryWriter, pointGroups);
    ShortPointCodec.writePointGroups(binaryWriter, pointGroups);
  }
}
