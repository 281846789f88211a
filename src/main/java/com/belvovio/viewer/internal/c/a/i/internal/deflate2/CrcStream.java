/*
 * Wraps another Stream2 and runs each byte that passes through read or write into a Crc32, so
 * getCrc gives the checksum of the traffic so far. An optional length caps how many bytes reads
 * may return; -99 marks no cap, and then getLength defers to the wrapped stream. Position is the
 * number of bytes counted, and seeking or setting position or length throws. Closing closes the
 * wrapped stream only when leaveOpen is false.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class CrcStream extends Stream2 {
   private final Stream2 baseStream;
   private final Crc32 crc;
   /**
    * -99 is the no-limit marker that getLength and read check for.
    */
   private long length = -99L;
   private boolean leaveOpen;

   public CrcStream(Stream2 baseStream) {
      // Without an explicit flag the wrapped stream is left open on close.
      this(true, -99L, baseStream);
   }

   public CrcStream(Stream2 baseStream, boolean leaveOpen) {
      this(leaveOpen, -99L, baseStream);
   }

   public CrcStream(Stream2 baseStream, long length) {
      this(true, length, baseStream);
      // The check runs after the shared constructor, so negative lengths, -99 included, are
      // rejected only for callers that pass a length.
      if (length < 0L) {
         throw new ArgumentException("length");
      }
   }

   public CrcStream(Stream2 baseStream, long length, boolean leaveOpen) {
      this(leaveOpen, length, baseStream);
      if (length < 0L) {
         throw new ArgumentException("length");
      }
   }

   private CrcStream(boolean leaveOpen, long length, Stream2 baseStream) {
      this.baseStream = baseStream;
      this.crc = new Crc32();
      this.length = length;
      this.leaveOpen = leaveOpen;
   }

   @Override
   public boolean canRead() {
      return this.baseStream.canRead();
   }

   @Override
   public boolean canSeek() {
      return false;
   }

   @Override
   public boolean canWrite() {
      return this.baseStream.canWrite();
   }

   public int getCrc() {
      return this.crc.getValue();
   }

   public boolean isLeaveOpen() {
      return this.leaveOpen;
   }

   public void setLeaveOpen(boolean leaveOpen) {
      this.leaveOpen = leaveOpen;
   }

   @Override
   public long getLength() {
      if (this.length == -99L) {
         return this.baseStream.getLength();
      }
      return this.length;
   }

   @Override
   public long getPosition() {
      // Bytes read and bytes written share one counter, since both go through the same Crc32.
      return this.crc.getTotalBytes();
   }

   @Override
   public void setPosition(long value) {
      throw new NotImplementedException();
   }

   public long getBytesCounted() {
      return this.crc.getTotalBytes();
   }

   @Override
   public void close() {
      super.close();
      if (!this.leaveOpen) {
         this.baseStream.close();
      }
   }

   @Override
   public void flush() {
      this.baseStream.flush();
   }

   @Override
   public int read(byte[] buffer, int offset, int count) {
      int readSize = count;
      if (this.length != -99L) {
         // Once the cap is reached, reads report 0 without touching the wrapped stream.
         if (this.crc.getTotalBytes() >= this.length) {
            return 0;
         }
         final long remaining = this.length - this.crc.getTotalBytes();
         if (remaining < count) {
            // Example: length 10 with 7 bytes counted turns a request for 8 into a read of 3.
            readSize = (int)remaining;
         }
      }
      readSize = this.baseStream.read(buffer, offset, readSize);
      // Only bytes actually delivered enter the checksum; a result of 0 or less adds nothing.
      if (readSize > 0) {
         this.crc.update(buffer, offset, readSize);
      }
      return readSize;
   }

   @Override
   public long seek(long offset, int origin) {
      throw new NotImplementedException();
   }

   @Override
   public void setLength(long value) {
      throw new NotImplementedException();
   }

   @Override
   public void write(byte[] buffer, int offset, int count) {
      if (count > 0) {
         // The checksum is updated before forwarding, so it includes these bytes even if the
         // wrapped write throws.
         this.crc.update(buffer, offset, count);
      }
      this.baseStream.write(buffer, offset, count);
   }
}
