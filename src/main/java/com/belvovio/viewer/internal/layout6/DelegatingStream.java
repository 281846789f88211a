/*
 * Wraps another Stream2 so that reads, seeks, length changes, flushes and capability checks pass
 * straight through. write also keeps a running int total, which getWrittenPosition exposes apart
 * from the delegate's own position.
 */
package com.belvovio.viewer.internal.layout6;

// Forwards every operation to the wrapped stream and counts the bytes written through it.
class DelegatingStream extends com.belvovio.viewer.internal.io7.Stream2 {
   /**
    * Sum of the count values passed to write. Seeks, setLength and reads leave it unchanged, and
    * as an int it wraps past 2^31-1 bytes.
    */
   private int position;
   private final com.belvovio.viewer.internal.io7.Stream2 delegate;

   public DelegatingStream(com.belvovio.viewer.internal.io7.Stream2 underlyingStream) {
      this.delegate = underlyingStream;
   }

   @Override
   public boolean canRead() {
      return this.delegate.canRead();
   }

   @Override
   public boolean canWrite() {
      return this.delegate.canWrite();
   }

   @Override
   public boolean canSeek() {
      return this.delegate.canSeek();
   }

   @Override
   protected void onClose(boolean disposing) {
      // The base close logic runs first. The wrapped stream is closed only on the disposing path,
      // so a non-disposing close leaves it open.
      super.onClose(disposing);
      if (disposing) {
         this.delegate.close();
      }
   }

   @Override
   public void flush() {
      this.delegate.flush();
   }

   @Override
   public long getPosition() {
      return this.delegate.getPosition();
   }

   @Override
   public void seekTo(long value) {
      this.delegate.seekTo(value);
   }

   @Override
   public long getLength() {
      return this.delegate.getLength();
   }

   @Override
   public void setLength(long value) {
      this.delegate.setLength(value);
   }

   public final int getWrittenPosition() {
      return this.position;
   }

   private void setPosition(int value) {
      this.position = value;
   }

   @Override
   public int read(byte[] buffer, int offset, int count) {
      return this.delegate.read(buffer, offset, count);
   }

   @Override
   public long seekFrom(long offset, int origin) {
      return this.delegate.seekFrom(offset, origin);
   }

   @Override
   public void write(byte[] buffer, int offset, int count) {
      this.delegate.write(buffer, offset, count);
      // The total is added only after the delegate write returns, so a write that throws leaves it
      // unchanged.
      this.setPosition(this.getWrittenPosition() + count);
   }
}
