/*
 * Presents an ImageInputStream as an InputStream. Every overridden read, skip, close, mark and
 * reset call forwards to the wrapped stream, and mark support is reported as true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageio;

import java.io.FilterInputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class ImageInputStreamAdapter extends FilterInputStream {
   private final ImageInputStream imageStream;

   public ImageInputStreamAdapter(ImageInputStream imageStream) {
      // The inherited inner stream is null; FilterInputStream.read(byte[]) calls the
      // three-argument read, so it still reaches imageStream.
      super(null);
      this.imageStream = imageStream;
   }

   public int read() throws IOException {
      return this.imageStream.read();
   }

   public int read(byte[] b, int off, int len) throws IOException {
      return this.imageStream.read(b, off, len);
   }

   public long skip(long n) throws IOException {
      return this.imageStream.skipBytes(n);
   }

   public int available() throws IOException {
      // Only a cached stream of known length reports its remaining length, capped at
      // Integer.MAX_VALUE; otherwise 0 is returned.
      return this.imageStream.isCached() ? (int)Math.max(0L, Math.min(2147483647L, this.imageStream.length() - this.imageStream.getStreamPosition())) : 0;
   }

   public void close() throws IOException {
      this.imageStream.close();
   }

   /**
    * readlimit is ignored; the wrapped stream keeps its own mark positions.
    */
   public synchronized void mark(int readlimit) {
      this.imageStream.mark();
   }

   public synchronized void reset() throws IOException {
      this.imageStream.reset();
   }

   public boolean markSupported() {
      return true;
   }
}
