/*
 * Routes TextOutput calls to a BufferedTextWriter over a Document3 stream. Characters and strings
 * go straight through, flush is forwarded, and writeBuffer appends the writer's drained content to
 * the caller's buffer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.BufferedTextWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;

final class BufferedStreamWriter extends TextOutput {
   private BufferedTextWriter writer;

   BufferedStreamWriter(Document3 stream) throws Exception {
      this(stream, 4096);
   }

   private BufferedStreamWriter(Document3 stream, int bufferSize) throws Exception {
      // The writer encodes with the codePage inherited from TextOutput, read here during
      // construction.
      this.writer = new BufferedTextWriter(stream, this.codePage, 4096);
   }

   @Override
   final void writeBuffer(ByteBuffer2 buffer) throws Exception {
      buffer.append(this.writer.drain());
   }

   @Override
   final void writeChar(char c) throws Exception {
      this.writer.writeChar(c);
   }

   @Override
   final void write(String value) throws Exception {
      this.writer.write(value);
   }

   @Override
   final void flush() throws Exception {
      this.writer.flush();
   }
}
