/*
 * Represents a subpath length record, where type 0 means closed and type 3 means open. It parses
 * the unit count, point count and flags from fixed offsets. toBytes writes the same fields back,
 * derives the type from the closed flag and sets byte 7 to 1. The length field is neither parsed
 * nor written, and is reachable only through its accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bits.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;

public class LengthRecord
  extends PathRecord
{
  private int length;
  private boolean closed;
  private int unitCount;
  private int pointCount;
  private int flags;
  
  /**
   * Type 0 sets closed. Type 3 calls setOpen(true), which leaves closed false, and any other value
   * throws. This constructor does not store the array in the inherited data field.
   */
  public LengthRecord(byte[] data)
  {
    short recordType = ByteConverter2.readShort(data, 0);
    if (recordType == 0) {
      this.closed = true;
    } else if (recordType == 3) {
      setOpen(true);
    } else {
      throw new ArgumentException("Incorrect data for LengthRecord creation");
    }
    // unitCount and pointCount keep the sign of the short: a stored 0xFFFF reads as -1. flags is
    // masked, so the same bytes read as 65535.
    this.unitCount = ByteConverter2.readShort(data, 2);
    this.pointCount = ByteConverter2.readShort(data, 4);
    this.flags = (ByteConverter2.readShort(data, 14) & 0xFFFF);
  }
  
  /**
   * Starts open with one point, so getRecordType returns 3.
   */
  public LengthRecord()
  {
    this.pointCount = 1;
  }
  
  public final boolean isClosed()
  {
    return this.closed;
  }
  
  public final void setClosed(boolean value)
  {
    this.closed = value;
  }
  
  public final boolean isOpen()
  {
    return !this.closed;
  }
  
  public final void setOpen(boolean value)
  {
    this.closed = (!value);
  }
  
  public final int getLength()
  {
    return this.length;
  }
  
  public final void setLength(int value)
  {
    this.length = value;
  }
  
  @Override
  public short getRecordType()
  {
    if (this.closed) {
      return 0;
    }
    return 3;
  }
  
  public final int getUnitCount()
  {
    return this.unitCount;
  }
  
  public final void setUnitCount(int value)
  {
    this.unitCount = value;
  }
  
  public final int getPointCount()
  {
    return this.pointCount;
  }
  
  public final void setPointCount(int value)
  {
    this.pointCount = value;
  }
  
  public final int getFlags()
  {
    return this.flags;
  }
  
  public final void setFlags(int value)
  {
    this.flags = value;
  }
  
  @Override
  public byte[] toBytes()
  {
    byte[] recordData = new byte[PathRecord.getRecordSize()];
    
    recordData[1] = (byte)(this.closed ? 0 : 3);
    // Casting to short truncates: a unitCount of 70000 is written as 4464.
    BitConverter2.SHORT_WRITER.writeShort((short)this.unitCount, recordData, 2);
    BitConverter2.SHORT_WRITER.writeShort((short)this.pointCount, recordData, 4);
    // Set to 1 on every write. No field holds this byte and the constructor does not read it.
    recordData[7] = 1;
    // A flags value of 65535 is written as the short -1 and comes back as 65535 through the mask
    // in the constructor.
    BitConverter2.SHORT_WRITER.writeShort((short)this.flags, recordData, 14);
    return recordData;
  }
}
