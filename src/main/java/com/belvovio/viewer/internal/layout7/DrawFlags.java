/*
 * Holds a record of two unsigned bytes, an id and a flags byte, that is written as two bytes in
 * the same order the reader constructor reads them. The flag bits are 128 hidden, 32 inverted, 16
 * dashed, 8 filled and 4 closed, and NodePredicate derives the level from the whole flags byte.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class DrawFlags implements ThrowingConsumer {
   private int id;
   private int flags;

   DrawFlags(int id, int flags) {
      this.id = id;
      this.flags = flags;
   }

   DrawFlags(BinaryReader reader) throws Exception {
      // Masking with 255 keeps both values in 0..255 even though the reader returns signed bytes.
      this.id = reader.readByte() & 255;
      this.flags = reader.readByte() & 255;
   }

   @Override
   public final void accept(BinaryOutput writer) throws Exception {
      writer.write((byte)this.id);
      writer.write((byte)this.flags);
   }

   final int getLevel() {
      return NodePredicate.levelOf(this.flags);
   }

   final void setHidden(boolean value) {
      // The byte cast and mask keep flags within 0..255 whatever setFlag returns; for example,
      // 0x1FF becomes 0xFF.
      this.flags = (byte)ArchiveUtil.setFlag(this.flags, 128, value) & 255;
   }

   final boolean isInverted() {
      return (this.flags & 32) != 0;
   }

   final boolean isDashed() {
      return (this.flags & 16) != 0;
   }

   final void setDashed(boolean value) {
      this.flags = (byte)ArchiveUtil.setFlag(this.flags, 16, value) & 255;
   }

   final void setFilled(boolean value) {
      this.flags = (byte)ArchiveUtil.setFlag(this.flags, 8, value) & 255;
   }

   final boolean isClosed() {
      return (this.flags & 4) != 0;
   }

   final void setClosed(boolean value) {
      this.flags = (byte)ArchiveUtil.setFlag(this.flags, 4, value) & 255;
   }
}
