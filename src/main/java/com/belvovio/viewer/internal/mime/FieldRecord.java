/*
 * Reads a fixed-layout record from a byte array at a given offset: a type code at index + 1 and a
 * 32-bit integer starting at index + 2.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class FieldRecord extends ByteHolder {
   private final byte typeCode;
   private final int value;

   public FieldRecord(byte[] data, int index) {
      super(data, index);
      this.typeCode = data[1 + index];
      this.value = ByteConverter2.toInt32(data, 2 + index);
   }

   public final int getValue() {
      return this.value;
   }
}
