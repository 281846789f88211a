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
    // The first two bytes hold the scale, and byte 2 is a fixed 100. Byte 3 stays zero.
    System.arraycopy(ByteConverter2.getBytes(scale), 0, this.data, 0, 2);
    this.data[2] = 100;
  }
}
