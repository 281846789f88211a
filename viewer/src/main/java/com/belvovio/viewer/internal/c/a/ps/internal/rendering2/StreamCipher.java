/*
 * Transforms a stream block by block with a byte password: encrypt rotates each block right and
 * then XORs it with the password, while decrypt XORs first and then rotates left. decrypt
 * therefore undoes encrypt for the same password. Blocks are password-length reads from readFully,
 * and a shorter final block is rotated and XORed over its own length only, which keeps both
 * directions aligned.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class StreamCipher {
   public static void encrypt(InputStream inStream, OutputStream outStream, byte[] password) throws IOException {
      byte[] keyBytes = new byte[password.length];
      byte[] decrypted = new byte[password.length];
      // The rotation width is the password length mod 8, with 0 mapped to 1: a length of 10
      // rotates by 2, and a length of 8 or 16 rotates by 1.
      int numBits = password.length & 7;
      if (numBits <= 0) {
         numBits = 1;
      }

      int c;

      // Stops at end of stream; with an empty password every read returns 0, so nothing is
      // written.
      while((c = readFully(inStream, keyBytes, password.length)) > 0) {
         ShiftBuffer value = new ShiftBuffer(keyBytes, c);
         value.shiftRight(numBits);

         for(int i = 0; i < c; ++i) {
            // A short final block uses only its first c password bytes.
            decrypted[i] = (byte)(keyBytes[i] ^ password[i]);
         }

         outStream.write(decrypted, 0, c);
      }

   }

   /**
    * Applies encrypt's steps in reverse order, with the same rotation width and block lengths.
    */
   public static void decrypt(InputStream inStream, OutputStream outStream, byte[] password) throws IOException {
      byte[] keyBytes = new byte[password.length];
      byte[] decrypted = new byte[password.length];
      int numBits = password.length & 7;
      if (numBits <= 0) {
         numBits = 1;
      }

      int c;

      while((c = readFully(inStream, keyBytes, password.length)) > 0) {
         for(int i = 0; i < c; ++i) {
            decrypted[i] = keyBytes[i];
            decrypted[i] ^= password[i];
         }

         ShiftBuffer value = new ShiftBuffer(decrypted, c);
         value.shiftLeft(numBits);
         // ShiftBuffer rotated decrypted in place, so getData returns that same array.
         outStream.write(value.getData(), 0, c);
      }

   }

   /**
    * Clears buf, then reads until len bytes arrive or the stream ends, and returns the count. A
    * short count only happens at end of stream, so every block is full length except possibly the
    * last.
    */
   private static int readFully(InputStream stream, byte[] buf, int len) throws IOException {
      Arrays.fill(buf, (byte)0);
      int n = len;
      if (len < 0) {
         return len;
      } else {
         int n1 = 0;

         for(int curLen; n > 0; n -= curLen) {
            curLen = stream.read(buf, n1, n);
            if (curLen < 0) {
               break;
            }

            n1 += curLen;
         }

         return n1;
      }
   }

   /**
    * All methods are static, and no instances are made.
    */
   private StreamCipher() {
   }
}
