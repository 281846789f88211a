/*
 * Supplies the bit rotation that StreamCipher applies to each block, working in place on the
 * caller's array, so getData returns that same array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering2;

// Rotates the bits of the first "length" bytes of the buffer as one bit string.
class ShiftBuffer {
   private final byte[] data;
   /**
    * Only the first length bytes take part; length must be at least 1, because both shifts index
    * length - 1.
    */
   private final int length;

   public ShiftBuffer(byte[] data, int length) {
      this.data = data;
      this.length = length;
   }

   /**
    * Rotates left by shift bits, 1 to 7 as StreamCipher calls it. Each byte takes its own bits
    * moved up plus the top bits of the next byte, and the top bits of byte 0 wrap into the last
    * byte. Example: {0x81, 0x01} shifted by 1 becomes {0x02, 0x03}.
    */
   public void shiftLeft(int shift) {
      int mask = 0;

      for(int i = 0; i < shift; ++i) {
         mask |= 1 << 7 - i;
      }

      // Captured before the loop overwrites byte 0.
      int firstByteShifted = (this.data[0] & mask) >> 8 - shift;

      for(int j = 0; j < this.length - 1; ++j) {
         this.data[j] = (byte)((this.data[j] & 255) << shift | (this.data[j + 1] & mask) >> 8 - shift);
      }

      this.data[this.length - 1] = (byte)((this.data[this.length - 1] & 255) << shift | firstByteShifted);
   }

   /**
    * Mirror of shiftLeft: the low bits of the previous byte enter each byte from the top, and the
    * low bits of the last byte wrap into byte 0. As a result, shiftRight(n) undoes shiftLeft(n)
    * over the same length, e.g. {0x02, 0x03} shifted by 1 returns to {0x81, 0x01}.
    */
   public void shiftRight(int shift) {
      int mask = (1 << shift) - 1;
      // Captured before the loop overwrites the last byte.
      int lastByteShifted = this.data[this.length - 1] & mask;

      for(int i = this.length - 1; i > 0; --i) {
         this.data[i] = (byte)((this.data[i] & 255) >>> shift | (this.data[i - 1] & mask) << 8 - shift);
      }

      this.data[0] = (byte)((this.data[0] & 255) >>> shift | lastByteShifted << 8 - shift);
   }

   public byte[] getData() {
      return this.data;
   }
}
