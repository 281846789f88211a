/*
 * Write-only compressing stream: bytes passed to write are deflated through a ZStream, and the
 * compressed output goes to the wrapped stream in chunks of up to bufferSize bytes. The ZStream
 * and the output buffer are created on first use, with the level and wrap flag given to the
 * constructor. close runs finish to drain the remaining compressed data, ends the deflate state,
 * closes the wrapped stream unless leaveOpen is set, and then sets baseStream to null to mark the
 * stream closed. Reading, seeking and position access throw.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class DeflateStream extends Stream2 {
   protected Stream2 baseStream;
   protected int bufferSize = 8192;
   protected byte[] buffer;
   private ZStream zStream;
   private Crc32 crc;
   private final boolean leaveOpen;
   private final int level;
   /**
    * Passed to ZStream.initLevelAndWrap to choose between the wrapped and raw formats.
    */
   private final boolean wrap;
   private boolean disposed;

   public DeflateStream(Stream2 baseStream, int level, boolean wrap, boolean leaveOpen) {
      this.baseStream = baseStream;
      this.leaveOpen = leaveOpen;
      this.level = level;
      this.wrap = wrap;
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

   @Override
   public long getLength() {
      return this.baseStream.getLength();
   }

   @Override
   public long getPosition() {
      throw new NotImplementedException();
   }

   @Override
   public void setPosition(long value) {
      throw new NotImplementedException();
   }

   int getCrc() {
      if (this.crc == null) {
         // Returns 0 while the crc field is null.
         return 0;
      }
      return this.crc.getValue();
   }

   private ZStream getZStream() {
      if (this.zStream == null) {
         this.zStream = new ZStream();
         // strategy is set before initLevelAndWrap builds the new deflate state.
         this.zStream.strategy = 0;
         this.zStream.initLevelAndWrap(this.level, this.wrap);
      }
      return this.zStream;
   }

   private byte[] getBuffer() {
      if (this.buffer == null) {
         this.buffer = new byte[this.bufferSize];
      }
      return this.buffer;
   }

   @Override
   public void close() {
      // A null baseStream means close already ran, so repeated calls do nothing.
      if (this.baseStream == null) {
         return;
      }
      try {
         // finish runs inside try so the deflate state is ended and the wrapped stream released
         // even if draining throws.
         finish();
      } finally {
         if (this.getZStream() != null) {
            this.zStream.endDeflate();
         }
         if (!this.leaveOpen) {
            this.baseStream.close();
         }
         this.baseStream = null;
      }
   }

   @Override
   public void flush() {
      this.baseStream.flush();
   }

   @Override
   public int read(byte[] data, int pos, int count) {
      throw new NotImplementedException();
   }

   @Override
   public long seek(long offset, int origin) {
      throw new NotImplementedException();
   }

   @Override
   public void setLength(long value) {
      this.baseStream.setLength(value);
   }

   @Override
   public void write(byte[] data, int pos, int count) {
      if (this.crc != null) {
         this.crc.update(data, pos, count);
      }
      if (count == 0) {
         return;
      }
      // The data to compress goes into window, outOffset and availOut, where the ZStream reads its
      // input.
      this.getZStream().window = data;
      this.zStream.outOffset = pos;
      this.zStream.availOut = count;
      // repeat until all input is consumed and the output buffer was not filled up
      do {
         // Each pass hands the whole buffer to the deflater as its output area.
         this.zStream.output = this.getBuffer();
         this.zStream.outPos = 0;
         this.zStream.outAvail = this.buffer.length;
         final int rc = this.zStream.deflate(false);
         // Return codes 0 and 1 count as progress; any other code stops the write.
         if (rc != 0 && rc != 1) {
            throw new InvalidOperationException(StringHelper.format("CompressorException: deflating error.", new Object[0]));
         }
         // Writes only what the deflater produced: buffer length minus the space still left in
         // outAvail.
         this.baseStream.write(buffer, 0, this.buffer.length - this.zStream.outAvail);
      } while (this.zStream.availOut != 0 || this.zStream.outAvail == 0);
   }

   @Override
   protected void dispose(boolean disposing) {
      if (!this.disposed) {
         // Closes at most once, and only when disposing is true and the stream is still open.
         if (disposing && this.baseStream != null) {
            close();
         }
         this.disposed = true;
      }
   }

   private void finish() {
      if (this.zStream == null) {
         return;
      }
      do {
         this.zStream.output = this.getBuffer();
         this.zStream.outPos = 0;
         this.zStream.outAvail = this.buffer.length;
         // Passing true makes the deflater emit everything it still holds; the loop stops on the
         // same condition as in write.
         final int rc = this.zStream.deflate(true);
         if (rc != 1 && rc != 0) {
            throw new InvalidOperationException(StringHelper.format("CompressorException: deflating error.", new Object[0]));
         }
         // Passes that produce nothing write nothing to the wrapped stream.
         if (this.buffer.length - this.zStream.outAvail > 0) {
            this.baseStream.write(this.buffer, 0, this.buffer.length - this.zStream.outAvail);
         }
      } while (this.zStream.availOut != 0 || this.zStream.outAvail == 0);
      this.flush();
   }
}
