/*
 * Reads and writes one font table directory record of four fields in a fixed order: a four-byte
 * tag, then big-endian checksum, offset and length, totalling RECORD_SIZE bytes. calcChecksum sums
 * table bytes as 32-bit words, wrapping on overflow through plain int addition.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamReader2;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class TableRecord {
   public String tag;
   public int checksum;
   public int offset;
   public int length;
   public static final int RECORD_SIZE = 16;

   public TableRecord(StreamReader2 reader) {
      // Fields are read in record order, so the stream must be positioned at the start of a
      // record.
      this.tag = StringHelper.fromAnsiBytes(reader.readAnsiChars(4));
      this.checksum = reader.readInt32();
      this.offset = reader.readInt32();
      this.length = reader.readInt32();
   }

   public final void write(StreamWriter2 writer) {
      int tagLength = this.tag.length();

      // Each tag char is written as its low byte, so a four-character tag keeps the record at
      // RECORD_SIZE bytes.
      for(int i = 0; i < tagLength; ++i) {
         writer.writeByte((byte)this.tag.charAt(i));
      }

      writer.writeInt32(this.checksum);
      writer.writeInt32(this.offset);
      writer.writeInt32(this.length);
   }

   // Sums big-endian 32-bit words; trailing bytes are padded with zeros.
   public static int calcChecksum(byte[] data, int offset, int length) {
      int sum = 0;
      int pos = offset;
      // For five bytes 01 02 03 04 05, one full word gives 0x01020304 and the tail adds
      // 0x05000000, so the result is 0x06020304.
      int wordCount = length / 4;

      for(int word = 0; word < wordCount; ++word) {
         int b0 = data[pos++] & 255;
         int b1 = data[pos++] & 255;
         int b2 = data[pos++] & 255;
         int b3 = data[pos++] & 255;
         sum += b3 | b2 << 8 | b1 << 16 | b0 << 24;
      }

      // Up to three leftover bytes fill the high bytes first, and the lowest byte of this last
      // word is always zero.
      int tail0 = pos < offset + length ? data[pos++] & 255 : 0;
      int tail1 = pos < offset + length ? data[pos++] & 255 : 0;
      int tail2 = pos < offset + length ? data[pos] & 255 : 0;
      return sum + (tail2 << 8 | tail1 << 16 | tail0 << 24);
   }
}
