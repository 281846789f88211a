/*
 * Builds a record with tag 259 and a 9-byte payload from an index entry: flags in byte 0, first in
 * bytes 1–2, second in bytes 5–6, and the other bytes left zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;

class ExtendedHeader extends RecordEncoder {
   ExtendedHeader(IndexEntry entry) {
      this.tag = 259;
      this.bytes = new byte[9];
      System.arraycopy(ByteConverter2.toBytes(entry.flags), 0, this.bytes, 0, 1);
      System.arraycopy(ByteConverter2.toBytes(entry.first), 0, this.bytes, 1, 2);
      System.arraycopy(ByteConverter2.toBytes(entry.second), 0, this.bytes, 5, 2);
   }
}
