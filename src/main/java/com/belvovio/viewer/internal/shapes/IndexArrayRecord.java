/*
 * Builds a type-245 data record whose body holds each index of the list as two bytes, in list
 * order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.system.ByteConverter2;
import com.belvovio.viewer.internal.util.ByteWriter;

import java.util.ArrayList;

class IndexArrayRecord
  extends DataRecord2
{
  IndexArrayRecord(ArrayList indexes)
  {
    setTypeFromInt(245);
    // The byte length is cast to short, so it stays positive only up to 16383 indexes.
    setDataLength((short)(2 * indexes.size()));
    
    this.data = new byte[getDataLength()];
    int i = 0;
    for (int j = 0; j < indexes.size(); j++)
    {
      byte[] bytes = ByteConverter2.getBytes(ByteWriter.toUInt16(((Integer)indexes.get(j)).intValue()));
      System.arraycopy(bytes, 0, this.data, i, 2);
      i += 2;
    }
  }
}
