/*
 * Reads and writes a PolyDraw16Shape: a bounding rectangle and a list of point groups whose points
 * use IntPointCodec. The stream holds the group count, a total point count, one count per group,
 * and then all the points group by group. read validates the group count, every per-group count
 * and their running sum against the incoming box's size before any point is read. write derives
 * all counts from the groups it writes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Box;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.PolyDraw16Shape;

public class PolyDraw16RecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    PolyDraw16Shape polyDraw16Object = new PolyDraw16Shape(imageObjectArr[0]);
    polyDraw16Object.setBounds(RectangleSerializer.readRectangle(binaryReader));
    // The first int is the number of groups, which sizes the per-group count array read next.
    int count = checkCount(binaryReader.readInt(), imageObjectArr[0]);
    // The total point count is skipped because the group counts are summed in checkGroupCounts
    // instead. The int must still be consumed to stay aligned with what write emits.
    binaryReader.readInt();
    int[] groupCounts = ArrayIoUtils.readIntArray(count, binaryReader);
    // Checked before readPointGroups, so no group is read using an unchecked count.
    checkGroupCounts(groupCounts, imageObjectArr[0]);
    polyDraw16Object.setPointGroups(IntPointCodec.readPointGroups(groupCounts, binaryReader));
    imageObjectArr[0] = polyDraw16Object;
    return true;
  }

  private static int checkCount(int count, Box record) {
    if (count < 0 || count > record.getSize()) {
      throw new IllegalArgumentException("Invalid point count: " + count);
    }
    return count;
  }

  /**
   * Each group count must lie in 0 through size, and the running total must stay within size. The
   * sum is a long, so adding many large ints cannot wrap. With size 100 and counts {40, 70}, 40
   * passes, then the total of 110 throws.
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
    PolyDraw16Shape polyDraw16Object = TypeHelper.cast(imageObject, PolyDraw16Shape.class);
    RectangleSerializer.writeRectangle(binaryWriter, polyDraw16Object.getBounds());
    Point2[][] pointGroups = polyDraw16Object.getPointGroups();
    // The layout mirrors read: group count, total points, per-group counts, then points.
    binaryWriter.writeInt(pointGroups.length);
    final int pointsCount = ArrayIoUtils.countItems(pointGroups);
    binaryWriter.writeInt(pointsCount);
    ArrayIoUtils.writeItemCounts(binaryWriter, pointGroups);
    IntPointCodec.writePointGroups(binaryWriter, pointGroups);
  }
}
