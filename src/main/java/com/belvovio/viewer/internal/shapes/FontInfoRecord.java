/*
 * Encodes a font's settings into a byte record with tag 43. Height, flags, weight, escapement,
 * underline, family, charset, color and scheme fill fixed offsets in the first 21 bytes, and the
 * name is written from byte 21 on.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.system.ByteConverter2;

class FontInfoRecord extends RecordEncoder {
   FontInfoRecord() {
      this.tag = 43;
   }

   void fillFromFont(FontInfo3 font, Workbook2 workbook) throws Exception {
      // fixed header followed by the font name in two bytes per character
      this.bytes = new byte[25 + font.getName().length() * 2];
      System.arraycopy(ByteConverter2.getBytes(font.getHeight()), 0, this.bytes, 0, 2);
      // Only two flag bits are ever set: 2 for italic and 8 for strikeout; every other bit stays
      // zero.
      int flags = 0;
      if (font.isItalic()) {
         flags |= 2;
      }

      if (font.isStrikeout()) {
         flags |= 8;
      }

      System.arraycopy(ByteConverter2.getBytes(flags), 0, this.bytes, 2, 2);
      System.arraycopy(ByteConverter2.getBytes(font.getBoldWeight()), 0, this.bytes, 4, 2);
      // Bytes 7 and 11 are never written and keep the zero they get from allocation.
      this.bytes[6] = font.getEscapement();
      this.bytes[8] = (byte)DecimalValues.toUnderlineCode(font.getUnderlineType());
      this.bytes[9] = font.getFamily();
      this.bytes[10] = (byte)font.getCharset();
      putPattern(this.bytes, 12, font.getColor(), 64, workbook);
      this.bytes[20] = DecimalValues.toSchemeCode(font.getScheme());
      BinaryRecordCodec.writeString(this.bytes, 21, font.getName());
   }
}
