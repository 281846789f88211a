/*
 * Builds a record with tag 1133 whose bytes hold a header, a two-byte character count at offset 4
 * and the encoded text from offset 6.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.document.shapes.runtime.system.ByteConverter2;

class UnicodeStringRecord2 extends RecordEncoder {
   UnicodeStringRecord2(String text) {
      this.tag = 1133;
      // Sizes the buffer as 4 + 2 per character + 2 + 4, so "abc" gives 16 bytes.
      this.bytes = new byte[4 + text.length() * 2 + 2 + 4];
      this.bytes[0] = 8;
      // The character count is written at offset 4, followed by the encoded text.
      int offset = 2 + 2;
      System.arraycopy(ByteConverter2.getBytes(text.length()), 0, this.bytes, offset, 2);
      offset += 2;
      byte[] encoded = Encoding2.forUnicode().encode4(text);
      System.arraycopy(encoded, 0, this.bytes, offset, encoded.length);
   }
}
