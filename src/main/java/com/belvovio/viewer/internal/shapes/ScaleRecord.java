/*
 * Builds small data records from a number: a type-160 record with a 4-byte body, or a type-153
 * record holding a 2-byte scaled value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.system.ByteConverter2;

class ScaleRecord
  extends DataRecord2
{
  ScaleRecord(int scale)
  {
    setTypeFromInt(160);
    setDataLengthFromInt(4);
    
    this.data = new byte[4];
    System.arraycopy(ByteConverter2.getBytes(scale), 0, this.data, 0, 2);
    this.data[2] = 100;
  }

  ScaleRecord(double val, int loc)
  {
    this.setTypeFromInt(153);
    this.setDataLengthFromInt(2);
    this.data = new byte[2];
    // Values of zero or below leave both bytes zero. Above 1 the value is scaled by 256 and loc is
    // added before rounding; otherwise it is scaled by 256 + loc. Example: val 1.5 with loc 0
    // gives 384.
    if (val > 0.0)
    {
      if (val > 1.0)
      {
        System.arraycopy(com.belvovio.viewer.internal.engine.documents.spreadsheet.runtime.system.ByteConverter2.toBytes((int) Math.floor(val * 256.0 + (double) loc + 0.5)), 0,
            this.data, 0, 2);
      }
      else
      {
        System.arraycopy(com.belvovio.viewer.internal.engine.documents.spreadsheet.runtime.system.ByteConverter2.toBytes((int) Math.floor(val * (double) (256 + loc) + 0.5)),
            0, this.data, 0, 2);
      }
    }

  }
}
