/*
 * Writes each tag as a header followed by a body padded to the stream alignment. The body is
 * buffered first so that its final length is known for the header. Order per tag: buffer on, write
 * content, pad, buffer off, write header directly, then flush the buffered body after it.
 */
package com.belvovio.viewer.internal.cache.storage.stream;

import java.io.IOException;
import java.io.OutputStream;

public class TaggedOutputStream extends BufferedOutputStream2 {
   protected ArcTo tagTable;
   int tagCount = 0;

   public TaggedOutputStream(OutputStream stream, int tagSet) {
      super(stream, true);
      this.tagTable = new ArcTo(tagSet);
   }

   protected void writeTagHeader(int tagId, long length) throws IOException {
      this.writeLong((long)tagId);
      this.writeLong(length + 8L);
   }

   public void writeTag(DiagonalPaintContext tag) {
      // The counter is incremented before the ID is checked, so a rejected tag is still counted.
      ++this.tagCount;
      int tagId = tag.getTagId();
      if (!this.tagTable.isValid(tagId)) {
         throw new RuntimeException(tagId + " is a invalid tagID.");
      } else {
         this.setBuffering(true);

         try {
            tag.writeContent(tagId, this);
            // pad the buffered tag body to the stream alignment
            int alignment = this.getAlignment();
            // The outer modulo turns a full alignment into zero. With alignment 8: 13 buffered
            // bytes give (8-5)%8 = 3 padding bytes, and 16 bytes give (8-0)%8 = 0.
            int padding = (alignment - this.getBufferedCount() % alignment) % alignment;

            for(int i = 0; i < padding; ++i) {
               this.write(0);
            }

            int length = this.getBufferedCount();
            // Buffering must be off before the header is written so the header reaches the parent
            // stream ahead of the body flushed next.
            this.setBuffering(false);
            this.writeTagHeader(tagId, length);
            this.flushBuffer();
         } catch (Exception e) {
            // Any failure, including an `IOException` from the parent stream, is rethrown
            // unchecked.
            throw new RuntimeException(e);
         }
      }
   }

   public int getTagCount() {
      return this.tagCount;
   }
}
