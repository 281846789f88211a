/*
 * Reads bit fields of any width from a SubStream, least significant bit first, loading one byte at
 * a time into bitBuffer. readBits builds its result from pieces of the current byte and shifts
 * consumed bits out of it. readBytes and reset drop any partly used byte, so the next bit read
 * starts on a fresh byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.IO.EndOfStreamException;

public class BitReader {
   /**
    * Entry n-1 keeps the low n bits; -1 masked with 0xFF keeps all eight.
    */
   private static final byte[] MASKS = {1, 3, 7, 15, 31, 63, 127, -1};

   private final SubStream source;

   private int bitBuffer;

   /**
    * Counts bits already taken from the current byte; -1 means no byte is loaded.
    */
   private int bitsLeft;

   public BitReader(SubStream stream) {
      this.source = stream;
      this.bitsLeft = -1;
   }

   public int readBytes(byte[] buffer, int offset, int count) {
      this.reset();
      return this.source.readSegment(buffer, offset, count);
   }

   public int readBits(int count) {
      int result = 0;
      int bitsRead = 0;

      while (count > 0) {
         // Example: with bitsLeft 5 and count 6, this pass takes the last 3 bits, then a new byte
         // supplies the other 3 at bit 3 of the result.
         if (this.bitsLeft < 0 || 8 <= this.bitsLeft) {
            this.bitBuffer = source.readByte();
            this.bitsLeft = 0;

            if (this.bitBuffer == -1) {
               throw new EndOfStreamException();
            }
         }

         final int bitCount = (this.bitsLeft + count - 8 > 0) ? 8 - this.bitsLeft : count;
         result = result | ((this.bitBuffer & (MASKS[bitCount - 1] & 0xFF)) << bitsRead);
         bitsRead += bitCount;
         this.bitsLeft += bitCount;

         if (this.bitsLeft < 8) {
            this.bitBuffer = this.bitBuffer >> bitCount;
         }

         count = count - bitCount;
      }

      return result;
   }

   public void reset() {
      this.bitsLeft = -1;
   }
}
