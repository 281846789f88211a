/*
 * Turns the current record into a ScaleRecord2 by reading four signed 32-bit values in this order:
 * x numerator, x denominator, y numerator and y denominator.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ScaleRecord2;

public class LightingSpec {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      ScaleRecord2 record = new ScaleRecord2(records[0]);
      BinaryReader reader = new BinaryReader(stream);
      record.setXNum(reader.readInt32());
      record.setXDenom(reader.readInt32());
      record.setYNum(reader.readInt32());
      record.setYDenom(reader.readInt32());
      records[0] = record;
      return true;
   }
}
