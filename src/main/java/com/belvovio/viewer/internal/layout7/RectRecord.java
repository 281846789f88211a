/*
 * Reads and writes a rectangle record with type code 61449 as four 32-bit integers: left, top,
 * right and bottom. It keeps them as a packed origin point and a packed width and height extent,
 * which setters can replace.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

final class RectRecord
  extends RecordBase
{
  private long origin = 0L;
  private long extent = 0L;
  
  RectRecord()
  {
    super(61449, 1);
  }
  
  @Override
  protected final void read(BinaryReader reader)
    throws Exception
  {
    int left = reader.readInt32();
    int top = reader.readInt32();
    int right = reader.readInt32();
    int bottom = reader.readInt32();
    origin = ArchiveUtil.packPoint(left, top);
    // The extent stores right minus left and bottom minus top, so left 10 and right 50 give a
    // width of 40.
    extent = ListUtil.packSize(right - left, bottom - top);
  }
  
  @Override
  protected final void write(ByteWriterWrapper writer)
    throws Exception
  {
    // Takes x from the low 32 bits and y from the high 32 bits of each packed value, then adds the
    // extent to rebuild right and bottom.
    writer.writeInt((int)origin);
    writer.writeInt((int)(origin >> 32));
    writer.writeInt((int)origin + (int)extent);
    writer.writeInt((int)(origin >> 32) + (int)(extent >>> 32));
  }
  
  final long getOrigin()
  {
    return origin;
  }
  
  final void setOrigin(long origin0)
  {
    origin = origin0;
  }
  
  final long getExtent()
  {
    return extent;
  }
  
  final void setExtent(long extent0)
  {
    extent = extent0;
  }
}
