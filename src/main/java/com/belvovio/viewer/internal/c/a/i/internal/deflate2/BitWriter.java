/*
 * Packs bit fields into a 16-bit buffer, lowest bits first, and sends each full 16-bit unit to a
 * SubStream as two bytes, low byte first. flushBits writes what is left as one or two bytes and
 * clears the buffer, so it must be called to emit a final partial unit.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.bytes.SubStream;

public class BitWriter {
   private final SubStream sink;

   private int bitBuffer;

   private int bitCount;

   private int bytesWritten = 0;

   public BitWriter(SubStream stream) {
      this.sink = stream;
      this.bitCount = 0;
   }

   public void flushBits() {
      // More than 8 pending bits need both bytes; 1 to 8 fit in one.
      if (this.bitCount > 8) {
         this.writeShort(this.bitBuffer);
      } else if (this.bitCount > 0) {
         this.writeByte((byte) (this.bitBuffer));
      }

      this.bitBuffer = 0;
      this.bitCount = 0;
   }

   public void writeBits(int value, int length) {
      if (length == 0) {
         return;
      }

      // bits are collected in a 16-bit buffer, emitted little-endian when it overflows
      if (this.bitCount > 16 - length) {
         this.bitBuffer = (this.bitBuffer & 0xFFFF) + (value << this.bitCount) & 0xFFFF;
         this.writeShort(this.bitBuffer);
         this.bitBuffer = ((value) >> (16 - this.bitCount)) & 0xFFFF;
         // Example: 12 pending bits and length 6 write 16 bits, keep the value's upper 2 bits in
         // the buffer and leave bitCount at 2.
         this.bitCount += length - 16;
      } else {
         this.bitBuffer = ((this.bitBuffer & 0xFFFF) | (((value << this.bitCount))) & 0xFFFF);
         this.bitCount += length;
      }
   }

   public void writeByte(byte val) {
      this.bytesWritten += 1;
      this.sink.writeByte(val);
   }

   public void writeShort(int val) {
      val = val & 0xFFFF;
      this.writeByte((byte) (val & 0xFF));
      this.writeByte((byte) (val >> 8));
   }
}
