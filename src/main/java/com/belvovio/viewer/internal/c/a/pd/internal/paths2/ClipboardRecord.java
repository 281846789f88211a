/*
 * Reads and writes a record of type 7 that holds a clip rectangle as four float edges plus a float
 * scale. The byte constructor parses the rectangle and scale with private helpers, and toBytes
 * writes the header, rectangle and scale into a fresh buffer in that order. The rectangle field is
 * one fixed instance: the getter returns Clone() and the setter writes through CloneTo into it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public class ClipboardRecord
  extends PathRecord
{
  /**
   * Never reassigned. setClipRect copies values into this instance instead of replacing it.
   */
  private final RectangleF2 clipRect = new RectangleF2();
  private float scale;
  
  public ClipboardRecord() {}
  
  public ClipboardRecord(byte[] data)
  {
    this.data = data;
    // Uses the setter so the parsed rectangle is copied into the final field.
    setClipRect(parseRect(data));
    this.scale = readScale(data);
  }
  
  public final RectangleF2 getClipRect()
  {
    return this.clipRect.Clone();
  }
  
  public final void setClipRect(RectangleF2 value)
  {
    value.CloneTo(this.clipRect);
  }
  
  public final float getScale()
  {
    return this.scale;
  }
  
  public final void setScale(float value)
  {
    this.scale = value;
  }
  
  @Override
  public short getRecordType()
  {
    return 7;
  }
  
  @Override
  public byte[] toBytes()
  {
    byte[] recordData = new byte[PathRecord.getRecordSize()];
    writeHeader(recordData);
    writeRect(this.clipRect, recordData);
    writeScale(this.scale, recordData);
    return recordData;
  }
  
  // bounds are stored as top, left, bottom, right
  private static RectangleF2 parseRect(byte[] data)
  {
    // Each edge is read at toByte(7) + k * toByte(13), where k is 0 to 3 in the order of the
    // comment above.
    float top = ByteConverter2.readFloat(data, TypeHelper.toByte(7));
    float left = ByteConverter2.readFloat(data, TypeHelper.toByte(7) + TypeHelper.toByte(13));
    float bottom = ByteConverter2.readFloat(data, TypeHelper.toByte(7) + TypeHelper.toByte(13) * 2);
    float right = ByteConverter2.readFloat(data, TypeHelper.toByte(7) + TypeHelper.toByte(13) * 3);
    // Height is computed as bottom minus top.
    return new RectangleF2(left, top, right - left, bottom - top);
  }
  
  /**
   * Mirrors parseRect: getY is stored as top and getX as left, followed by getBottom and getRight.
   * The round trip therefore keeps edges, not width and height.
   */
  private static void writeRect(RectangleF2 value, byte[] data)
  {
    byte offset = TypeHelper.toByte(7);byte size = TypeHelper.toByte(13);
    ByteConverter2.writeFloat(value.getY(), data, offset);
    ByteConverter2.writeFloat(value.getX(), data, offset + size);
    ByteConverter2.writeFloat(value.getBottom(), data, offset + size * 2);
    ByteConverter2.writeFloat(value.getRight(), data, offset + size * 3);
  }
  
  private static float readScale(byte[] data)
  {
    // The scale offset is toByte(13) * 4, with no toByte(7) base added.
    return ByteConverter2.readFloat(data, TypeHelper.toByte(13) * 4);
  }
  
  private static void writeScale(float value, byte[] data)
  {
    ByteConverter2.writeFloat(value, data, TypeHelper.toByte(13) * 4);
  }
  
  private static void writeHeader(byte[] data)
  {
    // Sets only byte 1, to the same value getRecordType returns.
    data[1] = 7;
  }
}
