/*
 * Computes a 32-byte digest with a block hash whose rotation and shift amounts follow SHA-256,
 * cutting input into 64-byte blocks. update hashes whole blocks straight from the caller's array
 * through processBlock and keeps any tail in buffer. digest finishes that tail through
 * padAndProcess, which writes the length with appendLength, then emits the eight chaining words
 * big-endian. bitLength counts processed bytes, not bits, until padding converts it. reset
 * restores the starting words and counters; digest does not call it.
 */
package com.belvovio.viewer.internal.digest.sha2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UnsignedLong;

public class Sha256Digest extends BlockHashAlgorithm {
   /**
    * Eight chaining words held in longs; after each block they can carry bits above 31, so every
    * read masks them with 4294967295L.
    */
   private long[] hashValues = new long[8];
   /**
    * Counts bytes, not bits: processBlock adds 64 per block and padAndProcess shifts left by 3 to
    * get bits.
    */
   private UnsignedLong bitLength;
   private byte[] buffer = new byte[64];
   /**
    * Number of pending bytes in buffer, from 0 to 63; a full buffer is hashed at once and this
    * drops back to 0.
    */
   private int bufferLength;
   /**
    * Reused message schedule of 64 words, overwritten by each processBlock call.
    */
   private long[] schedule = new long[64];

   public Sha256Digest() {
      this.reset();
   }

   @Override
   protected void update(byte[] input, int offset, int length) {
      state = 1;
      int count;
      // Tops up a partly filled buffer first. Example: bufferLength 10 and length 60 copy 54
      // bytes, hash the block, and continue with offset advanced by 54 and length 6.
      if (this.bufferLength != 0) {
         if(length < 64 - this.bufferLength) {
            ArrayCopier.copy(ArrayUtils2.asArray(input), offset, ArrayUtils2.asArray(this.buffer), this.bufferLength, length);
            this.bufferLength += length;
            return;
         }

         count = 64 - this.bufferLength;
         ArrayCopier.copy(ArrayUtils2.asArray(input), offset, ArrayUtils2.asArray(this.buffer), this.bufferLength, count);
         this.processBlock(this.buffer, 0);
         this.bufferLength = 0;
         offset += count;
         length -= count;
      }

      // Whole blocks are hashed in place from input; with length 6 the bound is 0 and nothing
      // runs.
      for(count = 0; count < length - length % 64; count += 64) {
         this.processBlock(input, offset + count);
      }

      if(length % 64 != 0) {
         // The tail of under 64 bytes starts after the last whole block, at offset + length -
         // length % 64, and becomes the new buffer content.
         ArrayCopier.copy(ArrayUtils2.asArray(input), length - length % 64 + offset, ArrayUtils2.asArray(this.buffer), 0, length % 64);
         this.bufferLength = length % 64;
      }
   }

   @Override
   protected byte[] digest() {
      byte[] output = new byte[32];
      // padAndProcess changes hashValues and bitLength, so a second digest without reset gives a
      // different result.
      this.padAndProcess(this.buffer, 0, this.bufferLength);

      for(int i = 0; i < 8; ++i) {
         for(int j = 0; j < 4; ++j) {
            // Each word is masked to 32 bits and written big-endian: j = 0 takes bits 24 to 31, j
            // = 3 bits 0 to 7.
            output[i * 4 + j] = (byte)((int)((this.hashValues[i] & 4294967295L) >> 24 - j * 8));
         }
      }

      state = 0;
      return output;
   }

   @Override
   public void reset() {
      // Clearing bufferLength drops any pending bytes; the eight words loaded below are the
      // initial values SHA-256 defines.
      this.bitLength = new UnsignedLong("0");
      this.bufferLength = 0;
      this.hashValues[0] = 1779033703L;
      this.hashValues[1] = 3144134277L;
      this.hashValues[2] = 1013904242L;
      this.hashValues[3] = 2773480762L;
      this.hashValues[4] = 1359893119L;
      this.hashValues[5] = 2600822924L;
      this.hashValues[6] = 528734635L;
      this.hashValues[7] = 1541459225L;
   }

   // Runs the compression function over one 64-byte block; values are kept in longs and masked to 32 bits.
   private void processBlock(byte[] message, final int start) {
      long[] constants = MaskSpec.ROUND_CONSTANTS;
      long[] words = this.schedule;
      // Adds 64 bytes for every block, padding blocks included; padAndProcess reads the count
      // before its own blocks, so its total leaves them out.
      this.bitLength = UnsignedLong.add(this.bitLength, new UnsignedLong(String.valueOf(64)));

      int t;
      for(t = 0; t < 16; ++t) {
         // Builds one big-endian word from four bytes; & 255 stops each byte from sign-extending.
         words[t] = (message[start + 4 * t] & 255) << 24 | (message[start + 4 * t + 1] & 255) << 16 | (message[start + 4 * t + 2] & 255) << 8 | message[start + 4 * t + 3] & 255;
      }

      // Each rotation is a right shift of the masked value ORed with a left shift masked back to
      // 32 bits.
      for(t = 16; t < 64; ++t) {
         long w15 = words[t - 15];
         long s0 = ((w15 & 4294967295L) >> 7 | w15 << 25 & 4294967295L) ^ ((w15 & 4294967295L) >> 18 | w15 << 14 & 4294967295L) ^ (w15 & 4294967295L) >> 3;
         long w2 = words[t - 2];
         long s1 = ((w2 & 4294967295L) >> 17 | w2 << 15 & 4294967295L) ^ ((w2 & 4294967295L) >> 19 | w2 << 13 & 4294967295L) ^ (w2 & 4294967295L) >> 10;
         // The sum can pass 32 bits; every later read masks it, so only the low 32 bits count.
         words[t] = ((s1) & 4294967295L) + (words[t - 7] & 4294967295L) + (s0 & 4294967295L) + (words[t - 16] & 4294967295L);
      }

      long a = this.hashValues[0];
      long b = this.hashValues[1];
      long c = this.hashValues[2];
      long d = this.hashValues[3];
      long e = this.hashValues[4];
      long f = this.hashValues[5];
      long g = this.hashValues[6];
      long h = this.hashValues[7];

      for(int round = 0; round < 64; ++round) {
         long sigma1 = ((e & 4294967295L) >> 6 | e << 26 & 4294967295L) ^ ((e & 4294967295L) >> 11 | e << 21 & 4294967295L) ^ ((e & 4294967295L) >> 25 | e << 7 & 4294967295L);
         // For each bit, e picks f where it is 1 and g where it is 0; ~e needs the mask because it
         // sets the upper 32 bits.
         long choice = e & 4294967295L & f & 4294967295L ^ ~e & 4294967295L & g & 4294967295L;
         long temp1 = (h & 4294967295L) + (sigma1 & 4294967295L) + (choice & 4294967295L) + (constants[round] & 4294967295L) + (words[round] & 4294967295L);
         long sigma0 = ((a & 4294967295L) >> 2 | a << 30 & 4294967295L) ^ ((a & 4294967295L) >> 13 | a << 19 & 4294967295L) ^ ((a & 4294967295L) >> 22 | a << 10 & 4294967295L);
         long majority = a & 4294967295L & b & 4294967295L ^ a & 4294967295L & c & 4294967295L ^ b & 4294967295L & c & 4294967295L;
         long maskedMajority = (majority & 4294967295L);
         long temp2 = (sigma0 & 4294967295L) + maskedMajority;
         h = g;
         g = f;
         f = e;
         e = (d & 4294967295L) + (temp1 & 4294967295L);
         d = c;
         c = b;
         b = a;
         a = (temp1 & 4294967295L) + (temp2 & 4294967295L);
      }

      // Adds the block result into the chaining words; any carry past bit 31 stays until the next
      // masked read.
      this.hashValues[0] = (this.hashValues[0] & 4294967295L) + (a & 4294967295L);
      this.hashValues[1] = (this.hashValues[1] & 4294967295L) + (b & 4294967295L);
      this.hashValues[2] = (this.hashValues[2] & 4294967295L) + (c & 4294967295L);
      this.hashValues[3] = (this.hashValues[3] & 4294967295L) + (d & 4294967295L);
      this.hashValues[4] = (this.hashValues[4] & 4294967295L) + (e & 4294967295L);
      this.hashValues[5] = (this.hashValues[5] & 4294967295L) + (f & 4294967295L);
      this.hashValues[6] = (this.hashValues[6] & 4294967295L) + (g & 4294967295L);
      this.hashValues[7] = (this.hashValues[7] & 4294967295L) + (h & 4294967295L);
   }

   // Appends 0x80, zero padding and the message length in bits, then processes the final block(s).
   private void padAndProcess(byte[] buffer, int offset, int length) {
      // Bytes in hashed blocks plus pending bytes; the quotient below yields totalLength mod 64.
      UnsignedLong totalLength = UnsignedLong.add(this.bitLength, new UnsignedLong(String.valueOf(length)));
      UnsignedLong blockSize = new UnsignedLong(String.valueOf(64));
      Long quotient = Double.valueOf(UnsignedLong.divide(totalLength, blockSize).toString()).longValue();
      // padding counts the 0x80 byte and zeros before the 8-byte length: remainder 0 gives 56 and
      // one block, 55 gives 1, and 56 gives 0, raised to 64 below for 128 bytes.
      int padding = 56 - Integer.parseInt(UnsignedLong.subtract(totalLength, UnsignedLong.multiply(blockSize, new UnsignedLong(quotient.toString()))).toString());
      if(padding < 1) {
         padding += 64;
      }

      byte[] padded = new byte[length + padding + 8];

      int i;
      for(i = 0; i < length; ++i) {
         padded[i] = buffer[i + offset];
      }

      // -128 is the byte 0x80 that opens the padding.
      padded[length] = -128;

      for(i = length + 1; i < length + padding; ++i) {
         padded[i] = 0;
      }

      // Shifting left by 3 turns bytes into bits, written into the last 8 bytes of padded.
      this.appendLength(UnsignedLong.shiftLeft(totalLength, 3), padded, length + padding);
      this.processBlock(padded, 0);
      // Since length + padding is 56 or 120, padded is 64 or 128 bytes, and only 128 needs a
      // second block.
      if(length + padding + 8 == 128) {
         this.processBlock(padded, 64);
      }

   }

   /**
    * Writes the value big-endian into eight bytes from offset, most significant byte first.
    */
   void appendLength(UnsignedLong number, byte[] data, int offset) {
      data[offset++] = UnsignedLong.shiftRight(number, 56).byteValue();
      data[offset++] = UnsignedLong.shiftRight(number, 48).byteValue();
      data[offset++] = UnsignedLong.shiftRight(number, 40).byteValue();
      data[offset++] = UnsignedLong.shiftRight(number, 32).byteValue();
      data[offset++] = UnsignedLong.shiftRight(number, 24).byteValue();
      data[offset++] = UnsignedLong.shiftRight(number, 16).byteValue();
      data[offset++] = UnsignedLong.shiftRight(number, 8).byteValue();
      data[offset++] = number.byteValue();
   }
}
