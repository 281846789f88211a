/*
 * Holds one even-odd flag for a record of type 8, read from the two-byte field at offset 2;
 * toBytes writes the type into byte 1 and the flag as 1 or 0 into byte 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;

public class InitialFillRuleRecord
  extends PathRecord
{
  private boolean evenOdd;
  
  public InitialFillRuleRecord() {}
  
  /**
   * Unlike the byte constructor, this leaves the inherited data field unset.
   */
  public InitialFillRuleRecord(boolean evenOdd)
  {
	this.evenOdd = evenOdd;
  }
  
  public InitialFillRuleRecord(byte[] data)
  {
	// The flag is the short at offset 2, converted by Base64Codec.toBoolean.
	this.evenOdd = Base64Codec.toBoolean(Short.valueOf(ByteConverter2.readShort(data, 2)));
    this.data = data;
  }
  
  public final boolean isEvenOdd()
  {
    return this.evenOdd;
  }
  
  public final void setEvenOdd(boolean value)
  {
    this.evenOdd = value;
  }
  
  @Override
  public short getRecordType()
  {
    return 8;
  }
  
  @Override
  public byte[] toBytes()
  {
    byte[] recordData = new byte[PathRecord.getRecordSize()];
    
    recordData[1] = 8;
    // Writes only byte 3, the second byte of the field that the constructor reads at offset 2.
    recordData[3] = ((byte)(this.evenOdd ? 1 : 0));
    return recordData;
  }
}
