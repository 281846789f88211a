/*
 * Writes a fixed header through the inherited writer: three integers, then 36 single bytes. Every
 * value is a literal, so the output never varies. The calls must stay in this order, because each
 * write follows the previous one in the stream.
 */
package com.belvovio.viewer.internal.layout7;

final class HeaderWriter2 extends RecordWriterBase {
   @Override
   final void writeHeader() throws Exception {
      // The three integers come first, ahead of the byte sequence.
      this.getWriter().writeInt(1413564248);
      this.getWriter().writeInt(48);
      this.getWriter().writeInt(1);
      // From here on, every write is one byte. The (byte) casts keep each literal in range, so
      // -128 is written as the signed minimum byte value.
      this.getWriter().writeByte((byte)1);
      this.getWriter().writeByte((byte)1);
      this.getWriter().writeByte((byte)1);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)2);
      this.getWriter().writeByte((byte)1);
      this.getWriter().writeByte((byte)2);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)3);
      this.getWriter().writeByte((byte)1);
      this.getWriter().writeByte((byte)4);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)4);
      this.getWriter().writeByte((byte)1);
      this.getWriter().writeByte((byte)8);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)21);
      this.getWriter().writeByte((byte)1);
      this.getWriter().writeByte((byte)16);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)22);
      this.getWriter().writeByte((byte)1);
      this.getWriter().writeByte((byte)32);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)23);
      this.getWriter().writeByte((byte)1);
      this.getWriter().writeByte((byte)64);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)6);
      this.getWriter().writeByte((byte)2);
      this.getWriter().writeByte((byte)-128);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)0);
      this.getWriter().writeByte((byte)1);
   }
}
