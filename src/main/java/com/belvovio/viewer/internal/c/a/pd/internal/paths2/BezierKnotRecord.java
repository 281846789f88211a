/*
 * Reads and writes a path record that holds three integer points and two link flags, where the
 * flags are encoded in the record type. The byte constructor maps the type short at offset 0 to
 * the flags and then reads three x/y int pairs. getRecordType turns the flags back into that type,
 * and toBytes writes the type and points into a buffer sized by PathRecord. The flag and point
 * accessors change state directly, so the next toBytes call reflects any edits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

public class BezierKnotRecord
  extends PathRecord
{
  /**
   * Point data starts here, right after the two-byte record type at offsets 0 and 1.
   */
  private static final int PAYLOAD_OFFSET = 2;
  private static final int INT_SIZE = 4;
  private boolean linkedBack;
  private boolean linkedForward;
  /**
   * Holds exactly three entries once parsed or set through setPoints. toBytes reads indexes 0 to
   * 2.
   */
  private Point2[] points;
  
  /**
   * Leaves points null and both flags false, so points must be assigned before toBytes. With these
   * defaults getRecordType yields 5.
   */
  public BezierKnotRecord() {}
  
  public BezierKnotRecord(byte[] data)
  {
    this.data = data;
    // Type 1 means linked both ways, 2 means back only, 4 means forward only and 5 means neither.
    // Any other value throws before any point is read.
    switch (ByteConverter2.readShort(data, 0))
    {
    case 1: 
      this.linkedBack = true;
      this.linkedForward = true;
      break;
    case 2: 
      this.linkedBack = true;
      this.linkedForward = false;
      break;
    case 4: 
      this.linkedBack = false;
      this.linkedForward = true;
      break;
    case 5: 
      this.linkedBack = false;
      this.linkedForward = false;
      break;
    default: 
      throw new ArgumentException("Can not create Bezier Knot Record from specified byte array. Byte array doesn't contain Bezier Knot Record markers");
    }
    this.points = new Point2[3];
    // three points follow the record type, each stored as an x/y pair of ints
    int offset = PAYLOAD_OFFSET;
    // Each pass consumes eight bytes: point 0 reads x at 2 and y at 6, point 1 reads 10 and 14,
    // and point 2 reads 18 and 22. The data therefore spans 26 bytes.
    for (int i = 0; i < this.points.length; i++)
    {
      int x = ByteConverter2.readInt(data, offset);
      offset += INT_SIZE;
      int y = ByteConverter2.readInt(data, offset);
      this.points[i] = new Point2(x, y);
      offset += INT_SIZE;
    }
  }
  
  public final PointF2[] getPointArray()
  {
    // Builds the float array from the int points through ObjectType on each call.
    return ObjectType.toPointFArray(getPoints());
  }
  
  public final void setPointArray(PointF2[] value)
  {
    this.points = ObjectType.toPointArray(value);
  }
  
  public final Point2[] getPoints()
  {
    return this.points;
  }
  
  public final void setPoints(Point2[] value)
  {
    if (value.length != 3) {
      throw new ArgumentException("Length of point array must be 3. Bezier Knot Record uses 3 points.");
    }
    this.points = value;
  }
  
  public final boolean isLinkedBack()
  {
    return this.linkedBack;
  }
  
  public final void setLinkedBack(boolean value)
  {
    this.linkedBack = value;
  }
  
  public final boolean isLinkedForward()
  {
    return this.linkedForward;
  }
  
  public final void setLinkedForward(boolean value)
  {
    this.linkedForward = value;
  }
  
  /**
   * Inverse view of linkedBack: setUnlinkedBack(true) clears linkedBack.
   */
  public final boolean isUnlinkedBack()
  {
    return !this.linkedBack;
  }
  
  public final void setUnlinkedBack(boolean value)
  {
    this.linkedBack = (!value);
  }
  
  @Override
  public short getRecordType()
  {
    // Reverses the constructor's mapping. For example, linkedBack true with linkedForward false
    // gives 2.
    if (this.linkedBack) {
      if (this.linkedForward) {
        return 1;
      }
      return 2;
    }
    if (this.linkedForward) {
      return 4;
    }
    return 5;
  }
  
  @Override
  public byte[] toBytes()
  {
    byte[] recordData = new byte[PathRecord.getRecordSize()];
    
    // Only byte 1 of the two-byte type field is written, and byte 0 stays zero from allocation.
    recordData[1] = ((byte)getRecordType());
    for (int i = 0; i < 3; i++)
    {
      // x lands at 2 + 8i and y at 6 + 8i, the same layout the constructor reads. For example, i =
      // 2 writes to 18 and 22.
      ByteConverter2.writeInt(this.points[i].getX(), recordData, PAYLOAD_OFFSET + INT_SIZE * 2 * i);
      ByteConverter2.writeInt(this.points[i].getY(), recordData, PAYLOAD_OFFSET + INT_SIZE + INT_SIZE * 2 * i);
    }
    return recordData;
  }
}
