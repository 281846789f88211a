/*
 * Sends written bytes either straight to the parent stream or into an in-memory byte buffer,
 * depending on a buffering flag. `setBuffering` creates the buffer the first time it is called.
 * `flushBuffer` passes the collected bytes to the parent's bulk write and starts a fresh buffer.
 * Until `setBuffering(true)` is called, every single-byte write goes straight through.
 */
package com.belvovio.viewer.internal.cache.storage.stream;

import java.io.IOException;
import java.io.OutputStream;

public class BufferedOutputStream2 extends DateTime {
   private boolean buffering;
   private BufferedOutputStream2.ByteBuffer2 buffer = null;

   public BufferedOutputStream2(OutputStream stream, boolean flag) {
      super(stream, flag);
   }

   public void setBuffering(boolean buffering) {
      this.buffering = buffering;
      // The buffer is created whether the flag is true or false and is kept afterwards, so
      // switching buffering off leaves collected bytes in place for a later flush.
      if (this.buffer == null) {
         this.buffer = new BufferedOutputStream2.ByteBuffer2();
      }

   }

   @Override
   public void write(int value) throws IOException {
      if (!this.buffering) {
         super.write(value);
      } else {
         this.buffer.append((byte)value);
      }
   }

   public void flushBuffer() throws IOException {
      if (this.buffer != null) {
         // Only `size()` bytes are written because the backing array is usually larger than its
         // content.
         super.write(this.buffer.getBytes(), 0, this.buffer.size());
         // A new 256-byte buffer replaces the old one, so the count restarts at zero; the
         // buffering flag is not changed here.
         this.buffer = new BufferedOutputStream2.ByteBuffer2();
      }

   }

   public int getBufferedCount() {
      // -1 means no buffer exists yet, which is distinct from an existing but empty buffer (0).
      return this.buffer != null ? this.buffer.size() : -1;
   }

   // growable byte array that doubles its capacity when full
   static class ByteBuffer2 {
      byte[] bytes = new byte[256];
      int count = 0;

      void append(byte value) {
         // Doubling example: with 256 bytes stored, the 257th append allocates 512 and copies the
         // 256 existing bytes.
         if (this.count + 1 > this.bytes.length) {
            byte[] grown = new byte[this.bytes.length << 1];
            System.arraycopy(this.bytes, 0, grown, 0, this.count);
            this.bytes = grown;
         }

         this.bytes[this.count] = value;
         ++this.count;
      }

      int size() {
         return this.count;
      }

      byte[] getBytes() {
         return this.bytes;
      }
   }
}
